/*
 * Collects relative endpoint paths for dictionary, low-code form, attachment, task and view
 * requests. The dictionary paths begin with opus-rest and all the others begin with bpm-rest. No
 * path starts with a slash, so joining one to a base URL needs a separator between them. Each
 * trailing comment gives the endpoint's purpose in Chinese.
 */
package com.ixderio.agmobile.busi.bpm.common.constant;

public class UrlConstant {

    /**
     * 常用字典接口
     */
    public static final String GET_ALL_DICTS = "opus-rest/rest/bsc/dic/code/listTypes.do"; // 获取dict
    /**
     * The path segment lgetItemsByTypeCode is used exactly as spelled here, because the endpoint
     * is matched by its literal text.
     */
    public static final String GET_DICTITEM_BY_TYPECODE = "opus-rest/rest/bsc/dic/code/lgetItemsByTypeCode.do"; // 根据typeCode获取dictitem
    public static final String GET_DICTTREEITEM_BY_TYPECODE = "opus-rest/rest/bsc/dic/code/getItemTreeByTypeCode.do"; // 根据typeCode获取dicttreeitem

    /**
     * 低代码接口
     */
    public static final String GET_USER_FORMS_WITHOUT_WORKFLOW = "bpm-rest/rest/app/smart/form/getAllAndroidStoForm.do"; // 查询无流程表单
    public static final String GET_USER_FORMS_WITH_WORKFLOW = "bpm-rest/rest/app/smart/form/getAllAppActTplDraft.do"; // 查询有流程表单
    public static final String GET_FORM_DATA_AND_AUTHORIZE_DATA = "bpm-rest/rest/app/smart/form/getFormDataAndAuthorizeData.do"; // 获取表单数据和权限控制
    public static final String GET_FORM_DATA_DETAIL = "bpm-rest/rest/app/smart/form/getFormDataByFormCodeAndBizId.do"; // 查询表单详细数据
    public static final String GET_FORM_INFO_DETAIL = "bpm-rest/rest/app/smart/form/listFormEleWidgets.do"; // 查询表单信息详细
    public static final String POST_FORM_DATA = "bpm-rest/rest/app/smart/form/saveMobileFormData.do"; // 提交表单数据
    public static final String POST_FORM_DATA_WITH_WORKFLOW = "bpm-rest/rest/app/smart/form/saveFormAndStartProcessInstance.do"; // 提交带流程的表单数据
    public static final String GET_VIEW_ADDITIONAL_FIELDS = "bpm-rest/rest/app/smart/form/getFormCodeAndAppId.do"; // 获取视图附加字段值

    /**
     * 附件接口
     */
    public static final String QUERY_ACCESSORY_INFO = "bpm-rest/bsc/att/listAttLinkAndDetailNoPage.do"; // 查询附件信息
    public static final String DELETE_ACCESSORY_FILE = "bpm-rest/bsc/att/admin/remove.do"; // 删除附件文件
    /**
     * Uploads go through bpm-rest/me/bsc/att, not bpm-rest/bsc/att like the other attachment
     * calls.
     */
    public static final String POST_ACCESSORY_FILE = "bpm-rest/me/bsc/att/webUploader.do"; // 上传附件文件
    public static final String DOWNLOAD_ACCESSORY_FILE = "bpm-rest/bsc/att/downloadAttachment.do"; // 下载附件


    /**
     * 待办接口
     */
    public static final String POST_NEXT_TASK_CONFIG = "bpm-rest/rest/bpm/task/getBpmDestTaskConfig.do"; // 获取后续任务接口
    public static final String POST_COMPLETE_TASK = "bpm-rest/rest/bpm/task/wfSend.do"; // 提交任务接口
    public static final String POST_RETURN_TASK = "bpm-rest/rest/bpm/task/returnPrevTask.do"; // 打回任务接口
    public static final String POST_ASSIGNEE_RANGE = "bpm-rest/rest/bpm/task/getAssigneeRange.do"; // 获取用户范围接口
    public static final String POST_SIGN_TASK = "bpm-rest/rest/bpm/task/signTask.do"; // 签收任务接口
    /**
     * Recall sits under rest/app/bpm, while the other task endpoints sit under rest/bpm/task.
     */
    public static final String POST_RECALL_TASK = "bpm-rest/rest/app/bpm/retractedTask.do"; // 任务撤回接口
    public static final String POST_APPROVALS = "bpm-rest/rest/bpm/task/listHistoryComment.do"; // 获取审批列表接口
    /**
     * This comment endpoint lives with the smart form paths, while the history list above uses the
     * task path.
     */
    public static final String POST_APPROVALS_ADD_ONLY = "bpm-rest/rest/app/smart/form/addProcessInstanceComment.do"; // 仅添加审批接口

    /**
     * 视图接口
     */
    public static final String GET_PAGE_VIEW_DATA = "bpm-rest/rest/app/view/getPageViewData.do"; // 根据视图ID和代码查询视图数据
    /**
     * Both view endpoints share the rest/app/view prefix.
     */
    public static final String POST_VIEW_SEARCH_CONDITION_DATA = "bpm-rest/rest/app/view/searchConditionData.do"; // 获取视图搜索条件数据
}
