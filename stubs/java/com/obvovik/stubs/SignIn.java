// Stand-in for the sign-in service, which is not rebuilt: it gives each new name the next user
// id and the same id to a name it has seen; an empty name is refused.
package com.obvovik.stubs;

import java.util.HashMap;
import java.util.Map;

public class SignIn {

    private static final Map<String, String> users = new HashMap<>();

    /**
     * Returns the user's id, or null when the name is refused.
     */
    public static synchronized String signIn(String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        String id = users.get(name.trim());
        if (id == null) {
            id = (10001 + users.size()) + "";
            users.put(name.trim(), id);
        }
        return id;
    }
}
