/*
 * Deserializes a JSON element to an Integer by delegating to Gson's JsonElement.getAsInt, so any
 * element that getAsInt cannot convert makes deserialize throw.
 */
package cn.droidlover.xdroidmvp.net;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class IntAdapter implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT,
                               JsonDeserializationContext context) throws JsonParseException {
        return json.getAsInt();
    }
}
