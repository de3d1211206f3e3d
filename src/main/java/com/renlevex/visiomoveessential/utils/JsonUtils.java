/*
 * Turns JSON text into JSONObject trees and merges two trees. The two loaders read UTF-8 text from
 * an Android raw resource, or the whole of a file path through a memory map. Either way, a read or
 * parse failure gives null rather than an exception. mergeObjects and mergeArrays call each other
 * recursively: values from the target override the source, and objects or arrays found at the same
 * key or index are merged in depth. The inputs are copied through toString, so the caller's
 * objects are not modified.
 */
package com.renlevex.visiomoveessential.utils;

import android.content.Context;

import com.renlevex.visiomoveessential.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

  private static final String TAG = "VisioMoveEssential";

  /**
   * Load Json in config files.
   */
  public static JSONObject loadStateMachine(Context context, int stateMachineID) {
    JSONObject json = null;
    try {
      // readLine drops line terminators and the lines are joined with nothing between them, so the
      // text reaching the parser holds no newlines.
      StringBuilder buf = new StringBuilder();
      // A resource id that does not exist throws Resources.NotFoundException, which is a runtime
      // exception and is not in the catch list.
      InputStream stream = context.getResources().openRawResource(stateMachineID);
      BufferedReader in = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
      String line;
      while ((line = in.readLine()) != null) {
        buf.append(line);
      }
      in.close();
      json = new JSONObject(buf.toString());
    } catch (JSONException | IOException e) {
      // Nothing to do here
    }
    // Null when the resource cannot be read or is not a JSON object, for example a raw file
    // holding a top-level array.
    return json;
  }

  /**
   * Read json file from storage, save in JSONObject.
   */
  public static JSONObject readJsonFile(String jsonFile) {
    JSONObject returnedJson = null;
    try {
      String json = null;
      File f = new File(jsonFile);
      FileInputStream stream = new FileInputStream(f);
      try {
        FileChannel fc = stream.getChannel();
        // Maps the whole file from offset 0 to its current size; an empty file maps to an empty
        // buffer, and parsing that fails into a null result.
        MappedByteBuffer bb = fc
            .map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
        // Decodes with the platform default charset, unlike loadStateMachine, which always reads
        // UTF-8.
        json = Charset.defaultCharset().decode(bb).toString();
      } finally {
        stream.close();
      }
      // Clean string from line feeds
      json = json.replaceAll(System.getProperty("line.separator"), "");
      returnedJson = new JSONObject(json);
    } catch (JSONException | FileNotFoundException e) {
      // Nothing to do here
    } catch (IOException e) {
      // Nothing to do here
    }
    // Null when the file is missing, cannot be read, or does not hold a JSON object.
    return returnedJson;
  }

  /**
   * Recursive merging of two JSONObject and JSONArray.
   * @param source Source object
   * @param target Target object
   * @return The resulting object
   * @throws JSONException Exception no catched
   */
  public static JSONObject mergeObjects(JSONObject source, JSONObject target)
      throws JSONException {
    // The copy is built from the serialized source, so the keys found only in source survive and
    // the source object itself is left unchanged.
    JSONObject merge = new JSONObject(source.toString());
    for (Iterator<String> it = target.keys(); it.hasNext(); ) {
      String key = it.next();
      // opt returns null for a key absent in source, so that key falls to the last branch and the
      // target value is copied as it is.
      Object sourceValue = source.opt(key);
      Object targetValue = target.get(key);
      // Example: source {"a":{"x":1,"y":2},"b":1} and target {"a":{"y":3},"c":4} merge to
      // {"a":{"x":1,"y":3},"b":1,"c":4}.
      if (sourceValue instanceof JSONObject && targetValue instanceof JSONObject) {
        merge.put(key, mergeObjects((JSONObject) sourceValue, (JSONObject) targetValue));
      } else if (sourceValue instanceof JSONArray && targetValue instanceof JSONArray) {
        merge.put(key, mergeArrays((JSONArray) sourceValue, (JSONArray) targetValue));
      } else {
        // A type mismatch, such as an object in source against a number in target, also ends here,
        // so the target value wins.
        merge.put(key, target.get(key));
      }
    }
    return merge;
  }

  /**
   * Merge of two JSONArray.
   * @param source Source array
   * @param target Target array
   * @return The merged array
   * @throws JSONException Exception not catched
   */
  private static JSONArray mergeArrays(JSONArray source, JSONArray target) throws JSONException {
    // Index-wise merge: elements past the end of target are kept from source, and elements past
    // the end of source are added from target.
    JSONArray merge = new JSONArray(source.toString());
    for (int i = 0; i < target.length(); i++) {
      // Example: source [1,2,3] with target [9] gives [9,2,3]; source [1] with target [7,8] gives
      // [7,8].
      if (i < source.length()) {
        Object sourceValue = source.get(i);
        Object targetValue = target.get(i);
        if (sourceValue instanceof JSONObject && targetValue instanceof JSONObject) {
          merge.put(i, mergeObjects((JSONObject) sourceValue, (JSONObject) targetValue));
        } else if (sourceValue instanceof JSONArray && targetValue instanceof JSONArray) {
          merge.put(i, mergeArrays((JSONArray) sourceValue, (JSONArray) targetValue));
        } else {
          merge.put(i, target.get(i));
        }
      } else {
        // put at index i equal to the current length appends the element, because the copy of
        // source is exactly source.length() long at this point.
        merge.put(i, target.get(i));
      }
    }
    return merge;
  }

}
