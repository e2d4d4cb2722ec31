/*
 * Contract for one JSON block of a point request: build its JSON, and give its key and type code.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import org.json.JSONObject;

/**
 * A block of a point request: PointReq puts buildJson() under getShortName() with getDataType().
 */
public interface JsonParseInterface {

    void parseJson(JSONObject jsonObject);

    JSONObject buildJson();

    String getDataType();

    String getShortName();
}
