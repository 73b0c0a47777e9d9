package com.ixderio.agmobile.busi.bpm.workflow.source;

import com.ixderio.agmobile.busi.bpm.attachment.model.Attachment;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.workflow.model.Approval;
import com.ixderio.agmobile.busi.bpm.workflow.model.NodeInfo;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

/**
 * 工作流审批套件是需要这些数据提供的
 */

public interface IWorkflowRepository {

    /**
     * 获取附件信息
     */
    Observable<ApiResult<List<Attachment>>> getAccessoryInfos(String businessRecordId, String opType, String fileGroupId, String belongPart);

    /**
     * 将附件转换为文件对象
     * @param attachments
     */
    FileBean toFileBean(Attachment attachments);

    /**
     * 删除附件
     * @param accessoryId
     * @param attachmentId
     */
    Observable<ApiResult<String>> removeAccessorys(String accessoryId, String attachmentId);

    /**
     * 上传附件
     * @param fileBean
     * @param attachType
     * @param opinionId
     * @param businessRecordId
     * @param groupTag
     */
    Observable<ApiResult<String>> uploadAccessory(FileBean fileBean, String attachType, String opinionId, String businessRecordId, String groupTag);

    /**
     * 上传附件
     * @param file
     * @param attachType
     * @param opinionId
     * @param businessRecordId
     * @param groupTag
     */
    Observable<ApiResult<String>> uploadAccessory(File file, String attachType, String opinionId, String businessRecordId, String groupTag);

    /**
     * 获取审批信息
     * @param processInsId
     * @param userId
     * @param workitemId
     * @param actDefId
     */
    Observable<ApiResult<AuthorizeInfo>> getAuthorizeInfo(String processInsId, String userId, String workitemId, String actDefId);

    /**
     * 获取下一个流程节点
     * @param activityId
     */
    Observable<List<NodeInfo>> getNextNodes(String activityId);

    /**
     * 退回任务
     * @param activityInstId
     * @param groupTag
     * @param fileGroupId
     */
    Observable<ApiResult<String>> returnTask(String activityInstId, String groupTag, String fileGroupId);

    /**
     * 撤回任务
     * @param workitemId
     * @param sourceActivityId
     * @param userId
     */
    Observable<ApiResult<String>> recallTask(String workitemId, String sourceActivityId, String userId);

    /**
     * 签收任务
     * @param processInsId
     */
    Observable<ApiResult<String>> signTask(String processInsId);

    /**
     * 提交下一级审批流程
     * @param workitemId
     * @param activityInstId
     * @param userId
     * @param reSubmit
     * @param autoStart
     * @param title
     * @param markCodes
     */
    Observable<String> submitApproval(String workitemId, String activityInstId, String userId, boolean reSubmit, boolean autoStart, String title, String[] markCodes);

    /**
     * 获取审批流程的历史记录
     * @param processInsId
     */
    Observable<List<Approval>> getApprovals(String processInsId);

    /**
     * 获取已办文件列表
     */
    Observable<List<FileBean>> getDoneFileBeans();
}
