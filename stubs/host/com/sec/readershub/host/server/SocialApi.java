/*
 * Stands in for the two social networks' servers the sharing screen posts to, on the store server's loopback
 * address (their host names reach it through the same proxy settings): Facebook's Graph API on
 * graph.facebook.com (GET me; POST me/feed, a post to the reader's feed; POST me/photos, a photo with its caption,
 * sent as multipart form data) and Twitter's REST API 1.1 on api.twitter.com (POST statuses/update.json, a status
 * update). A request needs the access token the SNS app handed out (Facebook: access_token, Twitter: oauth_token in
 * the OAuth header); each token is one user of its own. Posts are kept in memory while it runs and answered as the
 * APIs answer (the new id; the status with its user); a repeated text is refused as a duplicate (Facebook error
 * 506, Twitter 403 code 187); errors come as the APIs' error bodies. Each post is printed.
 */
package com.sec.readershub.host.server;

import com.sec.readershub.host.AccountHost;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialApi {
    /** One kept post: the network, the user's id, the post's id, its text and the photo's size (-1: none). */
    public static class Post {
        public final String network;
        public final String user;
        public final String id;
        public final String text;
        public final int photoBytes;

        Post(String network, String user, String id, String text, int photoBytes) {
            this.network = network;
            this.user = user;
            this.id = id;
            this.text = text;
            this.photoBytes = photoBytes;
        }
    }

    public final List<Post> posts = new ArrayList<>();
    private final Map<String, Long> users = new HashMap<>();
    private long nextId = 100001;

    /** Whether the host is one of the networks'. */
    static boolean serves(String host) {
        return host != null && (host.endsWith("facebook.com") || host.endsWith("twitter.com"));
    }

    synchronized StoreApi.Response handle(String host, String method, String path, Map<String, String> params,
            Map<String, String> headers, byte[] body) throws JSONException {
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) {
            params = new LinkedHashMap<>(params);
            byte[] photo = multipart(type.substring(type.indexOf("boundary=") + 9), body, params);
            if (photo != null) {
                params.put("picture", String.valueOf(photo.length));
            } else {
                params.remove("picture"); // a text field (the SDK's "null" for no bytes) is no upload file
            }
        }
        return host.endsWith("facebook.com") ? facebook(method, path, params) : twitter(method, path, params, headers);
    }

    private StoreApi.Response facebook(String method, String path, Map<String, String> params) throws JSONException {
        String token = params.get("access_token");
        if (token == null || token.isEmpty()) {
            return facebookError(400, "An active access token must be used to query information about the current user.", 2500);
        }
        long user = user("facebook:" + token);
        if (method.equals("GET") && path.equals("/me")) {
            return StoreApi.Response.json(new JSONObject().put("id", String.valueOf(user)).put("name", "Reader")
                    .put("email", AccountHost.USER_EMAIL).put("verified", true).toString());
        }
        boolean photo = path.equals("/me/photos");
        if (method.equals("POST") && (path.equals("/me/feed") || photo)) {
            String text = params.get(photo ? "name" : "message");
            if (photo && params.get("picture") == null) {
                return facebookError(400, "(#324) Requires upload file", 324);
            }
            if (!photo && (text == null || text.isEmpty())) {
                return facebookError(400, "(#100) Missing message or attachment", 100);
            }
            if (text != null && duplicate("facebook", String.valueOf(user), text)) {
                return facebookError(400, "(#506) Duplicate status message", 506);
            }
            String id = String.valueOf(nextId++);
            keep(new Post("facebook", String.valueOf(user), photo ? id : user + "_" + id, text,
                    photo ? Integer.parseInt(params.get("picture")) : -1));
            JSONObject answer = new JSONObject().put("id", photo ? id : user + "_" + id);
            return StoreApi.Response.json((photo ? answer.put("post_id", user + "_" + id) : answer).toString());
        }
        return facebookError(404, "Unknown path components: " + path, 2500);
    }

    private static StoreApi.Response facebookError(int status, String message, int code) throws JSONException {
        JSONObject error = new JSONObject().put("message", message).put("type", "OAuthException").put("code", code);
        return new StoreApi.Response(status, "application/json; charset=utf-8",
                new JSONObject().put("error", error).toString().getBytes(StandardCharsets.UTF_8));
    }

    private StoreApi.Response twitter(String method, String path, Map<String, String> params, Map<String, String> headers)
            throws JSONException {
        String auth = headers.getOrDefault("authorization", "");
        int at = auth.indexOf("oauth_token=\"");
        if (!auth.startsWith("OAuth") || at < 0) {
            return twitterError(401, "Could not authenticate you", 32);
        }
        String token = auth.substring(at + 13, auth.indexOf('"', at + 13));
        long user = user("twitter:" + token);
        if (method.equals("POST") && path.equals("/1.1/statuses/update.json")) {
            String text = params.get("status");
            if (text == null || text.isEmpty()) {
                return twitterError(403, "Missing required parameter: status.", 170);
            }
            if (text.length() > 140) {
                return twitterError(403, "Status is over 140 characters.", 186);
            }
            if (duplicate("twitter", String.valueOf(user), text)) {
                return twitterError(403, "Status is a duplicate.", 187);
            }
            String id = String.valueOf(nextId++);
            keep(new Post("twitter", String.valueOf(user), id, text, -1));
            SimpleDateFormat date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
            date.setTimeZone(TimeZone.getTimeZone("UTC"));
            String now = date.format(new Date());
            JSONObject author = new JSONObject().put("id", user).put("id_str", String.valueOf(user))
                    .put("name", "Reader").put("screen_name", "reader" + user).put("created_at", now)
                    .put("followers_count", 0).put("friends_count", 0).put("statuses_count", postsOf("twitter", user));
            JSONObject entities = new JSONObject().put("hashtags", new JSONArray()).put("urls", new JSONArray())
                    .put("user_mentions", new JSONArray());
            return StoreApi.Response.json(new JSONObject().put("id", Long.parseLong(id)).put("id_str", id)
                    .put("text", text).put("created_at", now).put("source", "web").put("truncated", false)
                    .put("favorited", false).put("retweeted", false).put("retweet_count", 0)
                    .put("entities", entities).put("user", author).toString());
        }
        return twitterError(404, "Sorry, that page does not exist", 34);
    }

    private static StoreApi.Response twitterError(int status, String message, int code) throws JSONException {
        JSONObject error = new JSONObject().put("message", message).put("code", code);
        return new StoreApi.Response(status, "application/json; charset=utf-8",
                new JSONObject().put("errors", new JSONArray().put(error)).toString().getBytes(StandardCharsets.UTF_8));
    }

    private long user(String token) {
        Long id = users.get(token);
        if (id == null) {
            id = 1000L + users.size() + 1;
            users.put(token, id);
        }
        return id;
    }

    private boolean duplicate(String network, String user, String text) {
        for (Post p : posts) {
            if (p.network.equals(network) && p.user.equals(user) && text.equals(p.text)) {
                return true;
            }
        }
        return false;
    }

    private int postsOf(String network, long user) {
        int n = 0;
        for (Post p : posts) {
            n += p.network.equals(network) && p.user.equals(String.valueOf(user)) ? 1 : 0;
        }
        return n;
    }

    private void keep(Post post) {
        posts.add(post);
        System.out.println("Social server: " + post.network + " post " + post.id + " \"" + post.text + "\""
                + (post.photoBytes >= 0 ? " with a photo of " + post.photoBytes + " bytes" : ""));
    }

    /** The text fields of a multipart/form-data body go into params; returns the bytes of its file part, if any. */
    private static byte[] multipart(String boundary, byte[] body, Map<String, String> params) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : all.split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (end < 0 || name < 0 || name > end) {
                continue;
            }
            String head = part.substring(0, end);
            String value = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (head.contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                params.put(head.substring(name + 6, head.indexOf('"', name + 6)),
                        new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }
}
