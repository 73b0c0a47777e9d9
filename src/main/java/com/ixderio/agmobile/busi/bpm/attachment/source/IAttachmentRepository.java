package com.ixderio.agmobile.busi.bpm.attachment.source;

import com.ixderio.agmobile.busi.bpm.attachment.model.Attachment;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

/**
 * 描述：附件接口
 */
public interface IAttachmentRepository {

    /**
     * 上传附件
     */
    Observable<ApiResult<String>> upload(FileBean fileBean, String tableName, String pkName, String recordId);

    /**
     * 上传附件
     */
    Observable<ApiResult<String>> upload(File file, String tableName, String pkName, String recordId);

    /**
     * 获取附件列表
     */
    Observable<ApiResult<List<Attachment>>> getAttachments(String tableName, String pkName, String recordId);

    /**
     * 获取附件列表
     *
     * @param keyword 模糊查询关键字
     */
    Observable<ApiResult<List<Attachment>>> getAttachments(String tableName, String pkName, String recordId, String keyword);

    /**
     * 删除附件
     */
    Observable<ApiResult<String>> delete(String... fileIds);

    /**
     * 将Attachment对象转化为FileBean对象
     */
    FileBean toFileBean(Attachment attachment);

}
