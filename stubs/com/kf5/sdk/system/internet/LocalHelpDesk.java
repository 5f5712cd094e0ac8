// Stand-in for the KF5 help desk service behind the SDK (com.kf5.sdk): users, tickets and attachments kept on the device, answered in the service's JSON form.
package com.kf5.sdk.system.internet;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kf5.sdk.system.init.KF5SDKInitializer;
import com.kf5.sdk.system.utils.SPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalHelpDesk {
    private static final String NAME = "kf5_help_desk";

    private static SharedPreferences prefs() {
        // Users and tickets are kept only in this app's private shared preferences on the device;
        // no request in this stub reaches the help desk service, which the SDK otherwise calls
        // over the network.
        return KF5SDKInitializer.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static JSONObject read(String key, String empty) throws JSONException {
        return new JSONObject(prefs().getString(key, empty));
    }

    /** {"error": code, "message": message}. */
    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject success(String name, JSONObject value) throws JSONException {
        return new JSONObject().put("error", 0).put("data", new JSONObject().put(name, value));
    }


    public static synchronized JSONObject createUser(Map<String, String> params) {
        try {
            String email = params.get("email");
            if (TextUtils.isEmpty(email)) {
                return error(2, "email is required");
            }
            JSONObject users = read("users", "{}");
            if (users.has(email)) {
                return error(1, "user already exists");
            }
            // The id, one more than the count of stored users, and the token, a random UUID, are
            // both made here rather than issued by the service.
            JSONObject user = new JSONObject()
                    .put("id", users.length() + 1)
                    .put("userToken", UUID.randomUUID().toString())
                    .put("name", params.get("name"))
                    .put("email", email)
                    .put("phone", params.get("phone"));
            users.put(email, user);
            prefs().edit().putString("users", users.toString()).apply();
            return success("user", user);
        } catch (JSONException e) {
            return error(500, e.getMessage());
        }
    }

    public static synchronized JSONObject loginUser(Map<String, String> params) {
        try {
            JSONObject user = read("users", "{}").optJSONObject(String.valueOf(params.get("email")));
            return user == null ? error(1, "no such user") : success("user", user);
        } catch (JSONException e) {
            return error(500, e.getMessage());
        }
    }

    /** Finds the signed-in user by the token in SPUtils. */
    private static JSONObject signedInUser(JSONObject users) {
        String token = SPUtils.getUserToken();
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            JSONObject user = users.optJSONObject(it.next());
            if (user != null && !TextUtils.isEmpty(token) && token.equals(user.optString("userToken"))) {
                return user;
            }
        }
        return null;
    }

    /** Changes the signed-in user's email and phone, for the keys present. */
    public static synchronized JSONObject updateUser(Map<String, String> params) {
        try {
            JSONObject users = read("users", "{}");
            JSONObject user = signedInUser(users);
            if (user == null) {
                return error(1, "not signed in");
            }
            String email = params.get("email");
            if (!TextUtils.isEmpty(email) && !email.equals(user.optString("email"))) {
                if (users.has(email)) {
                    return error(1, "email is taken");
                }
                users.remove(user.optString("email"));
                user.put("email", email);
                users.put(email, user);
            }
            if (params.containsKey("phone")) {
                user.put("phone", params.get("phone"));
            }
            prefs().edit().putString("users", users.toString()).apply();
            return success("user", user);
        } catch (JSONException e) {
            return error(500, e.getMessage());
        }
    }

    /** Files a ticket for the signed-in user from the given fields ("title", "content", "custom_fields", "uploads"). */
    public static synchronized JSONObject createTicket(Map<String, String> fields) {
        try {
            JSONObject users = read("users", "{}");
            JSONObject user = signedInUser(users);
            if (user == null) {
                return error(1, "not signed in");
            }
            if (TextUtils.isEmpty(fields.get("content"))) {
                return error(2, "content is required");
            }
            JSONArray tickets = new JSONArray(prefs().getString("tickets", "[]"));
            JSONObject ticket = new JSONObject(fields).put("id", tickets.length() + 1)
                    .put("requester_id", user.getInt("id"))
                    .put("created_at", System.currentTimeMillis());
            tickets.put(ticket);
            prefs().edit().putString("tickets", tickets.toString()).apply();
            return success("request", ticket);
        } catch (JSONException e) {
            return error(500, e.getMessage());
        }
    }

    /** Keeps a copy of the file and returns the token that names it in a ticket's "uploads". */
    public static String uploadAttachment(File file) throws IOException {
        // The file is copied into the app's private files folder under a random token rather than
        // uploaded to the service, so the token names only this local copy.
        File dir = new File(KF5SDKInitializer.getContext().getFilesDir(), "kf5_attachments");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String token = UUID.randomUUID().toString();
        InputStream in = new FileInputStream(file);
        try {
            OutputStream out = new FileOutputStream(new File(dir, token + "-" + file.getName()));
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return token;
    }
}
