/*
 * Stand-in for the app's backend (no registry serves it): the table of endpoint paths. A path is
 * relative to the server root ("risk-census/common/getEnvironment"); a segment "{name}" takes any
 * value, read back with Req.var(name), and a last segment "**" takes the rest of the path. Paths
 * from open() answer without a sign-in; paths from auth() need a live session token.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Routes {

    /** One endpoint: reads the request, answers with a Reply. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    static final class Route {
        final String[] segments;
        final boolean open;
        final Handler handler;

        Route(String path, boolean open, Handler handler) {
            this.segments = path.split("/");
            this.open = open;
            this.handler = handler;
        }

        Map<String, String> match(String[] path) {
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.equals("**")) {
                    vars.put("**", String.join("/", java.util.Arrays.copyOfRange(path, i, path.length)));
                    return vars;
                }
                if (i >= path.length) {
                    return null;
                }
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return segments.length == path.length ? vars : null;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** An endpoint anyone may call. */
    public void open(String path, Handler handler) {
        routes.add(new Route(path, true, handler));
    }

    /** An endpoint that needs the token of a live session. */
    public void auth(String path, Handler handler) {
        routes.add(new Route(path, false, handler));
    }

    /** The route with the fewest variable segments wins; "**" counts as the most. */
    Route find(String path, Map<String, String> varsOut) {
        String[] parts = path.split("/");
        Route best = null;
        Map<String, String> bestVars = null;
        for (Route r : routes) {
            Map<String, String> vars = r.match(parts);
            if (vars != null && (best == null || weight(vars) < weight(bestVars))) {
                best = r;
                bestVars = vars;
            }
        }
        if (best != null) {
            varsOut.putAll(bestVars);
        }
        return best;
    }

    private static int weight(Map<String, String> vars) {
        return vars.containsKey("**") ? 1000 : vars.size();
    }
}
