/*
 * Stores and reads app data through SharedPreferences, choosing the storage form from the runtime
 * class of the value. putData, getData and getUserInfo use one private file named by
 * PER_USER_MODEL, and the list methods work on whatever SharedPreferences the caller passes.
 * String, Integer, Boolean, Float and Long map to the matching typed entries, and any other object
 * is kept as Gson JSON text. Lists are written as one JSON array string by putListData and rebuilt
 * by getListData. UriSerializer lets Gson write Uri values as text and parse them back.
 */
package com.valvavan.csly.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valvavan.csly.entity.BaseUserInfo;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class BaseSharedPreferenceUtils {

    public static final String CUSTOMERINFO = "customer_info";
    public static final String INVITATIONCODE = "invitationCode";
    public static final String H5_BASE = "h5_url";
    /**
     * These mutable statics are shared across the process and go back to these defaults whenever
     * the process restarts, because this class never persists them.
     */
    public static String sysId = "";
    public static  String sysIMId = "";
    private static final String PER_USER_MODEL = "shared_preferences";
    private static int MODE = Context.MODE_PRIVATE;
    public static Integer videoDurationLimit = 20;

    /**
     * Gson returns null for an empty string, so a missing user_info entry yields a new empty
     * BaseUserInfo and the method never returns null. Malformed JSON throws JsonSyntaxException,
     * which is not caught here.
     */
    public synchronized static BaseUserInfo getUserInfo(Context context) {
        SharedPreferences mSP = context.getSharedPreferences(PER_USER_MODEL, MODE);
        String userStr = mSP.getString("user_info", "");
        BaseUserInfo info = new Gson().fromJson(userStr, BaseUserInfo.class);
        if (info == null) {
            info = new BaseUserInfo();
        }
        return info;
    }


    public static boolean putData(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(PER_USER_MODEL, MODE);
        SharedPreferences.Editor editor = sp.edit();
        // The branch is picked by simple class name, so object must be non-null and the stored
        // type follows the value. For example, putData(ctx, k, 5) stores an int and 5L stores a
        // long. Reading a long back through getData with an Integer default makes getInt throw
        // ClassCastException, which getData turns into null.
        String type = object.getClass().getSimpleName();
        boolean res = false;
        try {
            switch (type) {
                case "String":
                    editor.putString(key, (String) object);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) object);
                    break;
                case "Boolean":
                    editor.putBoolean(key, (Boolean) object);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) object);
                    break;
                case "Long":
                    editor.putLong(key, (Long) object);
                    break;
                // Every other class, such as a List, a bean or a Double, is stored as its Gson
                // JSON text, because only the five types above have typed branches.
                default:
                    Gson gson = new Gson();
                    String obj = gson.toJson(object);
                    editor.putString(key, obj);
                    break;
            }
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply updates memory at once and writes to disk in the background, so a true result
        // means the edit was queued, not that it reached disk.
        editor.apply();
        return res;
    }


    /**
     * The default's class picks both the read method and the return type, so the caller casts the
     * result, as in (Integer) getData(ctx, k, 0). A missing key returns the default itself, while
     * a type mismatch or bad JSON is caught and yields null. defaultObject must be non-null.
     */
    public static Object getData(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(PER_USER_MODEL, MODE);
        String type = defaultObject.getClass().getSimpleName();
        try {
            switch (type) {
                case "String":
                    defaultObject = sp.getString(key, (String) defaultObject);
                    break;
                case "Integer":
                    defaultObject = sp.getInt(key, (Integer) defaultObject);
                    break;
                case "Boolean":
                    defaultObject = sp.getBoolean(key, (Boolean) defaultObject);
                    break;
                case "Float":
                    defaultObject = sp.getFloat(key, (Float) defaultObject);
                    break;
                case "Long":
                    defaultObject = sp.getLong(key, (Long) defaultObject);
                    break;
                default:
                    Gson gson = new Gson();
                    String result = sp.getString(key, "");
                    // An empty string means no entry, so the default object is returned unchanged.
                    if (!result.equals("") && result.length() > 0) {
                        // Decodes into the default's raw runtime class, so generic element types
                        // are lost. A stored list read with an ArrayList default comes back
                        // holding Gson maps, not beans.
                        defaultObject = gson.fromJson(result, defaultObject.getClass());
                    }
                    break;
            }
        } catch (Exception e) {
            defaultObject = null;
            e.printStackTrace();
        }
        return defaultObject;
    }


    /**
     * An empty list is written as an empty JSON array and false is returned, even though the write
     * happened. The element type is taken from the first element only. In a mixed list, a later
     * element fails its cast; the exception is caught, nothing is put, false is returned, and
     * apply still runs on the unchanged editor. A null dataList throws NullPointerException.
     */
    public static <T> boolean putListData(SharedPreferences sharedPreferences, String key, LinkedList<T> dataList) {
        SharedPreferences preferences = sharedPreferences;
        SharedPreferences.Editor editor = preferences.edit();
        JsonArray array = new JsonArray();
        if (dataList.size() <= 0) {
            editor.putString(key, array.toString());
            editor.apply();
            return false;
        }
        String className = dataList.get(0).getClass().getSimpleName();
        boolean res = false;
        try {
            switch (className) {
                case "String":
                    for (int i = 0; i < dataList.size(); i++) {
                        array.add((String) dataList.get(i));
                    }
                    break;
                case "Integer":
                    for (int i = 0; i < dataList.size(); i++) {
                        array.add((Integer) dataList.get(i));
                    }
                    break;
                case "Boolean":
                    for (int i = 0; i < dataList.size(); i++) {
                        array.add((Boolean) dataList.get(i));
                    }
                    break;
                case "Float":
                    for (int i = 0; i < dataList.size(); i++) {
                        array.add((Float) dataList.get(i));
                    }
                    break;
                case "Long":
                    for (int i = 0; i < dataList.size(); i++) {
                        array.add((Long) dataList.get(i));
                    }
                    break;
                default:
                    // Other element types go through Gson with UriSerializer registered, so Uri
                    // fields inside beans are written as their toString text.
                    GsonBuilder builder=new GsonBuilder();
                    builder.registerTypeAdapter(Uri.class,new UriSerializer());
                    Gson gson=builder.create();
                    for (int i = 0; i < dataList.size(); i++) {
                        array.add(gson.toJsonTree(dataList.get(i)));
                    }
                    break;
            }
            editor.putString(key, array.toString());
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return res;
    }


    /**
     * Reverses putListData: each element of the stored JSON array is converted to the given class
     * with the same Uri-aware Gson. For example, the array [1,2] read with Integer.class gives a
     * list holding 1 and 2. A missing or empty entry gives an empty list, never null. A stored
     * value that is not an array makes getAsJsonArray throw IllegalStateException, which is not
     * caught.
     */
    public static <T> LinkedList<T> getListData(SharedPreferences sharedPreferences, String key, Class<T> object) {
        SharedPreferences preferences = sharedPreferences;
        LinkedList<T> dataList = new LinkedList<>();
        String result = preferences.getString(key, "");
        if (!result.equals("") && result.length() > 0) {
            GsonBuilder builder=new GsonBuilder();
            builder.registerTypeAdapter(Uri.class,new UriSerializer());
            Gson gson=builder.create();
            JsonParser parser = new JsonParser();
            JsonArray jsonArray = parser.parse(result).getAsJsonArray();
            for (JsonElement element : jsonArray) {
                T bean = gson.fromJson(element, object);
                dataList.add(bean);
            }
        }
        return dataList;
    }

    /**
     * Writes a Uri as its toString text and reads it back with Uri.parse, so a content Uri
     * round-trips as the same text.
     */
    public static class UriSerializer implements JsonSerializer<Uri>, JsonDeserializer<Uri> {

        @Override
        public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }

        @Override
        public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return Uri.parse(json.getAsString());
        }
    }

}
