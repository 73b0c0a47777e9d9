/*
 * Implements IWorkflowRepository by handing each call to one of two collaborators created in the
 * constructor: workflow operations go to WorkflowRemoteDataSource and attachment operations go to
 * AttachmentRepository. Most methods pass their arguments straight through and return the
 * delegate's Observable. getNextNodes is the one method that combines calls. It fetches the
 * destination nodes, then the candidate users for each node, and attaches those users to each node
 * before emitting the list.
 */
package com.ixderio.agmobile.busi.bpm.workflow.source;

import com.ixderio.agmobile.busi.bpm.attachment.model.Attachment;
import com.ixderio.agmobile.busi.bpm.attachment.source.AttachmentRepository;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.workflow.model.Approval;
import com.ixderio.agmobile.busi.bpm.workflow.model.NodeInfo;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class WorkflowRepository implements IWorkflowRepository {

    /**
     * Created once per repository, so every workflow call from this instance goes through the same
     * data source.
     */
    private WorkflowRemoteDataSource remoteDataSource;

    private AttachmentRepository attachmentRepository;

    public WorkflowRepository() {
        remoteDataSource = new WorkflowRemoteDataSource();
        attachmentRepository = new AttachmentRepository();
    }

    @Override
    public Observable<List<Approval>> getApprovals(String processInstanceId) {
        return remoteDataSource.getApprovals(processInstanceId);
    }

    @Override
    public Observable<ApiResult<AuthorizeInfo>> getAuthorizeInfo(String bizId, String formCode, String taskId,String appId) {
        return remoteDataSource.getAuthorizeInfo(bizId, formCode, taskId,appId);
    }

    @Override
    public Observable<ApiResult<String>> signTask(String taskId) {
        return remoteDataSource.signTask(taskId);
    }

    @Override
    public Observable<ApiResult<String>> returnTask(String taskId, String processInstanceId, String message) {
        return remoteDataSource.returnTask(taskId,processInstanceId,message);
    }

    @Override
    public Observable<ApiResult<String>> recallTask(String taskId, String processInstanceId, String message) {
        return remoteDataSource.recallTask(taskId,processInstanceId,message);
    }

    @Override
    public Observable<String> submitApproval(String taskId, String processInstanceId, String approval, boolean userTask, boolean enableMultiTask, String destActId, String[] assignees) {
        return remoteDataSource.submitApproval(taskId,processInstanceId,approval,userTask,enableMultiTask,destActId,assignees);

    }

    @Override
    public Observable<List<NodeInfo>> getNextNodes(String taskId) {
        // Fans out one user lookup per node. flatMap runs these lookups concurrently, so the
        // emitted list may not follow the server's node order. toList waits for every lookup, so
        // any failing lookup fails the whole result. No nodes gives an empty list.
        return remoteDataSource.getNextNodes(taskId)
                .flatMap(Observable::fromIterable)
                .flatMap(nodeInfo ->
                        remoteDataSource.getNextNodeUsers(taskId,nodeInfo.getDestActId())
                                .map(users -> {
                                    // Mutates the NodeInfo instance it was given, so the emitted
                                    // list holds the same node objects with assignees filled in.
                                    nodeInfo.setAssignees(users);
                                    return nodeInfo;
                                })
                )
                .toList()
                .toObservable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> uploadAccessory(File file, String accessoryId, String bizId, String userId, String taskId) {
        // Passes file, accessoryId, bizId and userId to the attachment repository; taskId is not
        // used.
        return attachmentRepository.upload(file,accessoryId,bizId,userId);
    }

    @Override
    public Observable<ApiResult<String>> uploadAccessory(FileBean fileBean, String taskId, String userId, String bizId, String accessoryId) {
        // Forwards taskId, userId and bizId along with the file bean; accessoryId is not used.
        return attachmentRepository.upload(fileBean,taskId,userId,bizId);
    }

    @Override
    public Observable<ApiResult<List<Attachment>>> getAccessoryInfos(String bizId, String userId, String sysCode, String accessoryIds) {
        return attachmentRepository.getAttachments(bizId,userId,sysCode,accessoryIds);
    }

    @Override
    public Observable<ApiResult<String>> removeAccessorys(String userId, String accessoryIds) {
        // Deletion is keyed only on the accessory ids; userId is not forwarded.
        return attachmentRepository.delete(accessoryIds);
    }

    @Override
    public FileBean toFileBean(Attachment attachment) {
        return attachmentRepository.toFileBean(attachment);
    }

    @Override
    public Observable<List<FileBean>> getDoneFileBeans() {
        return null;
    }
}
