/*
 * Stand-in for the app's backend (no registry serves it): what the start of the app asks for
 * beside the login chain of LoginChainApi: the items of one dictionary under the older opus-rest
 * path (the login reads the "shidianquxian" dictionary there), as a bare JSON list.
 */
package stubserver;

final class StartApi implements Api {

    @Override
    public void register(Routes routes) {
        routes.auth("opus-rest/rest/bsc/dic/code/lgetItemsByTypeCode.do", StartApi::dictItems);
    }

    private static Reply dictItems(Req req) {
        String typeCode = req.param("typeCode");
        return Reply.raw(200, typeCode == null ? java.util.Collections.emptyList() : req.store().dictItems(typeCode));
    }
}
