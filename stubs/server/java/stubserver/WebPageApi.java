/*
 * Stand-in for the app's backend (no registry serves it): the web map pages under
 * agLeafletFeature/. Each is a plain placeholder page naming the page asked for; no script runs
 * under Robolectric, so tests call the activities' JavaScript bridges themselves.
 */
package stubserver;

final class WebPageApi implements Api {

    @Override
    public void register(Routes routes) {
        routes.open("agLeafletFeature/**", WebPageApi::page);
    }

    private static Reply page(Req req) {
        String page = req.var("**");
        String title = page.isEmpty() ? "agLeafletFeature" : page;
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><p>Map page placeholder: " + title + "</p></body></html>");
    }
}
