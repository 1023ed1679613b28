/*
 * Base for ad field sources built on a JSONObject. It keeps the object for subclasses and answers
 * the resource list and every numbered string-list getter of AdNativeFields with null. A subclass
 * therefore overrides only the lists its JSON actually holds.
 */
package com.ak.torch.core.cache;

import com.ak.torch.base.bean.AdNativeFields;
import com.ak.torch.base.bean.AdResource;

import java.util.List;

import org.json.JSONObject;

public abstract class JsonAdInfo implements AdNativeFields {

    /**
     * The ad JSON as passed to the constructor. Subclasses read their fields from it, and it may
     * be null if the caller passed null.
     */
    protected JSONObject json;

    public JsonAdInfo(JSONObject json) {
        this.json = json;
    }

    /**
     * Returns null, not an empty list, so callers must null-check before iterating unless a
     * subclass overrides this.
     */
    @Override
    public List<AdResource> getAdResources() {
        return null;
    }

    /**
     * Like every numbered string-list getter below, this returns null by default and is meant to
     * be overridden per field.
     */
    @Override
    public List<String> getStringList1() {
        return null;
    }

    @Override
    public List<String> getStringList2() {
        return null;
    }

    @Override
    public List<String> getStringList3() {
        return null;
    }

    @Override
    public List<String> getStringList4() {
        return null;
    }

    @Override
    public List<String> getStringList5() {
        return null;
    }

    @Override
    public List<String> getStringList6() {
        return null;
    }

    @Override
    public List<String> getStringList7() {
        return null;
    }

    @Override
    public List<String> getStringList8() {

        return null;
    }

    @Override
    public List<String> getStringList9() {
        return null;
    }

    @Override
    public List<String> getStringList10() {
        return null;
    }

    @Override
    public List<String> getStringList11() {
        return null;
    }

    @Override
    public List<String> getStringList12() {
        return null;
    }

    @Override
    public List<String> getStringList13() {
        return null;
    }

    @Override
    public List<String> getStringList14() {
        return null;
    }

    @Override
    public List<String> getStringList15() {
        return null;
    }

    @Override
    public List<String> getStringList16() {
        return null;
    }

    @Override
    public List<String> getStringList17() {
        return null;
    }

    @Override
    public List<String> getStringList18() {
        return null;
    }

    @Override
    public List<String> getStringList20() {
        return null;
    }

    @Override
    public List<String> getStringList21() {
        return null;
    }

    @Override
    public List<String> getStringList22() {
        return null;
    }

    @Override
    public List<String> getStringList23() {
        return null;
    }
}
