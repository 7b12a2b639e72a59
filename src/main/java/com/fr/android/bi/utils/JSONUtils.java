/*
 * Computes order-sensitive hash codes for org.json arrays and objects by recursing into nested
 * containers, and offers small helpers that concatenate, search, replace, filter and convert
 * JSONArray contents. The two hash methods call each other for nested values, so a tree of any
 * depth reduces to one int, and the arithmetic wraps silently on overflow. Search and removal
 * compare elements with IFComparatorUtils.equals.
 */
package com.fr.android.bi.utils;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /**
     * Multiplier mixed into every term of both hash methods.
     */
    public static final int HASH_NUM= 33;
    public static final int hashOfArray(JSONArray array){
        int value= 0;
        if(array != null){
            for(int i= 0; i< array.length(); i++){
                Object item = array.opt(i);
                if(item instanceof JSONArray) {
                    // Each element's term is weighted by its 1-based position, so swapping two
                    // unequal elements usually changes the result; e.g. element hashes 5 then 7
                    // give 5*1*33 + 7*2*33 = 627, while 7 then 5 give 7*1*33 + 5*2*33 = 561.
                    value += hashOfArray((JSONArray) item) * (i + 1) * HASH_NUM;
                }else if(item instanceof JSONObject) {
                    value += hashOfDictionary((JSONObject) item) * (i + 1) * HASH_NUM;
                }else {
                    value+= item.hashCode()*(i+1)*HASH_NUM;
                }
            }
            // Adding the length separates arrays whose element terms sum to the same value; a null
            // array and an empty array both hash to 0.
            value+= array.length()*HASH_NUM;
        }
        return value;
    }

    public static final int hashOfDictionary(JSONObject dictionary){
        int value=0;
        if(dictionary != null){
            // Key iteration order does not affect the result, because the entry terms are summed.
            for(Iterator<String> it= dictionary.keys(); it.hasNext();){
                int keyHash=0, valueHash=0;
                Object key = it.next();
                if(key instanceof  JSONArray){
                    keyHash+= hashOfArray((JSONArray) key);
                }else if(key instanceof JSONObject) {
                    keyHash+= hashOfDictionary((JSONObject) key);
                }else {
                        keyHash+= key.hashCode();
                }

                Object valueItem = dictionary.opt(key.toString());
                if(valueItem instanceof JSONArray){
                    valueHash+= hashOfArray((JSONArray) valueItem);
                }else if(valueItem instanceof JSONObject) {
                    valueHash+= hashOfDictionary((JSONObject) valueItem);
                }else {
                    valueHash+= valueItem.hashCode();
                }
                // Key and value hashes are multiplied, so an entry whose key or value hashes to 0
                // adds nothing; e.g. keyHash 2 and valueHash 3 add 2*3*33 = 198.
                value+= keyHash*valueHash*HASH_NUM;
            }
        }
        return value;
    }

    /**
     * Appends array1's elements to array0 in place and returns array0; a null array0 is replaced
     * by a new array, and a null array1 adds nothing.
     */
    public static final JSONArray jsonArrayConcat(JSONArray array0, JSONArray array1) {
        if (array0 == null)
            array0 = new JSONArray();

        if (array1 != null) {
            for (int i = 0; i < array1.length(); i++) {
                array0.put(array1.opt(i));
            }
        }
        return array0;
    }

    /**
     * js中的index函数
     * @param array 查找数组
     * @param ob 查找得到对象
     * @return 返回索引id -1代表没有
     */
    public static final int jsonArrayIndexOf(JSONArray array, Object ob){
        for (int i = 0; i< array.length(); i++){
            if(IFComparatorUtils.equals(array.opt(i), ob)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a new array with the element at index replaced by ob; an out-of-range index returns
     * the input instance itself, not a copy.
     */
    public static final JSONArray replaceFromJSONArray(JSONArray array, Object ob, int index){

        if(index< 0 || index> array.length()-1){

            return array;

        }else {

            JSONArray result= new JSONArray();

            try {
                for (int i = 0; i < array.length(); i++) {
                    Object oa = array.get(i);
                    if (i == index) {
                        result.put(ob);
                    } else {
                        result.put(oa);
                    }
                }
            }catch (Exception e){
                IFLogger.error(e.getMessage());
            }

            return result;
        }
    }

    /**
     * Returns a new array without any element equal to ob; when ob is null the input array itself
     * is returned.
     */
    public static final JSONArray removeFromJSONArray(JSONArray array, Object ob){

        if(ob != null) {

            JSONArray result = new JSONArray();

            try {
                for (int i = 0; i < array.length(); i++) {
                    Object oa = array.get(i);
                    if (!IFComparatorUtils.equals(oa, ob)) {
                        result.put(oa);
                    }
                }
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }

            array = result;
        }

        return array;
    }

    /**
     * Never returns null: a null array yields an empty list, and elements whose get throws are
     * logged and skipped, so the list can be shorter than the array.
     */
    public static final List<?> JSONArrayToList(JSONArray array){
        List<Object> result= new ArrayList<Object>();
        if(array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    result.add(array.get(i));
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
        return result;
    }
}
