package io.rong.imlib;

/**
 * Stand-in for the IM service's console, where public service accounts are made (as
 * {@link ImTokens} stands in for its token issuing): the IM stand-in ({@link RongIMClient}) keeps
 * them, users search and follow them there.
 */
public final class PublicServiceConsole {

    private PublicServiceConsole() {
    }

    /** Makes a public service account with the name; answers its id. */
    public static String create(String name) {
        return RongIMClient.getInstance().createPublicService(name);
    }
}
