/*
 * Stand-in for the app's backend (no registry serves it): the photo upload of the census API
 * under risk-census/ (UploadImageService). A multipart POST carries phoneType, appType and one
 * "photos" part per photo, named "<taking time>|<file name>"; every photo is kept in the Store.
 */
package stubserver;

final class PhotoUploadApi implements Api {

    @Override
    public void register(Routes routes) {
        routes.auth(LoginChainApi.BASE + "riskcensuscity/photo/upload", PhotoUploadApi::upload);
    }

    private static Reply upload(Req req) {
        if (req.fileList().isEmpty()) {
            return Reply.fail(400, "没有上传的照片");
        }
        for (Req.FilePart part : req.fileList()) {
            Store.Photo photo = new Store.Photo();
            photo.userId = req.session().userId;
            photo.phoneType = req.param("phoneType");
            photo.appType = req.param("appType");
            int bar = part.fileName.indexOf('|');
            photo.createTime = bar < 0 ? null : part.fileName.substring(0, bar);
            photo.fileName = part.fileName.substring(bar + 1);
            photo.data = part.data;
            req.store().addPhoto(photo);
        }
        return Reply.ok(String.valueOf(req.fileList().size()), "上传成功");
    }
}
