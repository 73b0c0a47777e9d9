/*
 * Stand-in for the app's backend (no registry serves it): one area of endpoints. Each area is a
 * class of its own that registers its paths; StubServer.apis() lists them all, so a later part
 * adds its endpoints in a new class and one line there.
 */
package stubserver;

public interface Api {

    void register(Routes routes);
}
