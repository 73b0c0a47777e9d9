/*
 * Fetches view definitions and form metadata from the BPM REST service with EasyHttp and turns the
 * text responses into model objects. fetchViewInfo parses a JSON array into a ViewInfo whose
 * elements each carry a WidgetModel, with its title and dictionary properties normalised.
 * fetchFormCodeAndAppId turns request failures into text, so parseFormCodeResult reports the
 * outcome through ApiResult.
 */
package com.ixderio.agmobile.busi.bpm.view.source;

import com.ixderio.agmobile.busi.bpm.common.BpmUrlManager;
import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.Property;
import com.ixderio.agmobile.busi.bpm.form.model.WidgetModel;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.HttpException;

public class ViewRemoteDataSource {

    /**
     * 请求远程模板数据
     *
     * @param viewCode 模板viewCode
     * @return 模板信息
     */
    Observable<ViewInfo> fetchViewInfo(String viewCode) {
        // Reads the response as text for parseViewInfo; the request is subscribed on the io
        // scheduler.
        return EasyHttp
                .post("bpm-rest/rest/app/view/searchConditionData.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("viewCode", viewCode)
                .execute(String.class)
                .map(content -> parseViewInfo(viewCode, content))
                .subscribeOn(Schedulers.io());
    }

    private ViewInfo parseViewInfo(String viewCode, String content) throws Exception {
        JSONArray jsonArray = new JSONArray(content);
        ViewInfo viewDetail = new ViewInfo();
        viewDetail.setViewCode(viewCode);
        RealmList<Element> elementList = new RealmList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Element element = new Element();
            // getString throws JSONException for a missing key, which fails the whole observable.
            String elementCode = jsonObject.getString("elementCode");

            element.setElementCode(elementCode);
            element.setElementId(jsonObject.getString("elementId"));
            element.setElementName(jsonObject.getString("elementName"));


            WidgetModel widget = new WidgetModel();
            String widgetCode = jsonObject.getString("widgetCode");
            // getString returns a JSON null as the text "null", so that text counts as absent;
            // such a widget becomes checkbox_expand.
            if (widgetCode == null || widgetCode.equals("null")) {
                widgetCode = "checkbox_expand";
            }
            widget.setWidgetCode(widgetCode);
            // 没有控件名时用元素名
            String widgetName = jsonObject.getString("widgetName");
            // For widgetName null and elementName "Status", the widget and its title are named
            // "Status".
            if (widgetName == null || widgetName.equals("null")) {
                widgetName = element.getElementName();
            }
            widget.setWidgetName(widgetName);

            String properties = jsonObject.getString("properties");
            // properties is a JSON array sent as text; the text "null" makes Gson return null,
            // which skips the title and dic steps.
            RealmList<Property> list = new Gson().fromJson(properties, new TypeToken<RealmList<Property>>() {
            }.getType());
            widget.setProperties(list);

            if (list != null) {
                // The title property ends up equal to the widget name: an existing one is
                // overwritten, otherwise one is appended.
                if (widget.getStringProperty("title") != null) {
                    Property titleProperty = widget.getProperty("title");
                    titleProperty.setValue(widget.getWidgetName());
                } else {
                    Property titleProperty = new Property();
                    titleProperty.setKey("title");
                    titleProperty.setValue(widget.getWidgetName());
                    list.add(titleProperty);
                }

                if (widget.getStringProperty("dic") != null) {
                    Property dicProperty = widget.getProperty("dic");
                    // Renamed to dictTypeCode, keeping its value.
                    dicProperty.setKey("dictTypeCode");
                }
            }

            element.setWidget(widget);

            elementList.add(element);
        }

        viewDetail.setElements(elementList);
        return viewDetail;
    }

    Observable<ApiResult<Map<String, String>>> fetchFormCodeAndAppId(String viewCode) {
        // Retries are off and every failure resumes with text, so the observable errors only when
        // reading the error body or parsing the text fails.
        return EasyHttp.post("bpm-rest/rest/app/smart/form/getFormCodeAndAppId.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("videCode", viewCode)
                .retryCount(0)
                .execute(String.class)
                .onErrorResumeNext(ViewRemoteDataSource::resolveErrorBody)
                .map(this::parseFormCodeResult)
                .subscribeOn(Schedulers.io());
    }

    // 请求出错时返回HTTP错误的响应体
    private static ObservableSource<String> resolveErrorBody(Throwable e) throws Exception {
        // Only an HttpException wrapped as the cause yields the server's error body; anything else
        // becomes an empty string, which is reported as unsuccessful.
        if (e.getCause() instanceof HttpException) {
            ResponseBody body = ((HttpException) e.getCause()).response().errorBody();
            return Observable.just(body.string());
        }
        // 未知错误
        return Observable.just("");
    }

    private ApiResult<Map<String, String>> parseFormCodeResult(String json) throws Exception {
        ApiResult<Map<String, String>> apiResult = new ApiResult<>();
        if (json == null || json.isEmpty()) {
            apiResult.setSuccess(false);
            return apiResult;
        }

        // Text that is not a JSON object makes this constructor throw and the observable error.
        JSONObject jsonObject = new JSONObject(json);
        // getBoolean throws when success is missing; when it is false, success is not set here and
        // no data is attached.
        if (jsonObject.getBoolean("success")) {
            apiResult.setSuccess(true);

            // content is read as text, whether sent as a string or an object, then parsed into a
            // string map.
            String content = jsonObject.getString("content");
            Map<String, String> resultData = new Gson().fromJson(content,
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            apiResult.setData(resultData);
        }
        return apiResult;
    }

}
