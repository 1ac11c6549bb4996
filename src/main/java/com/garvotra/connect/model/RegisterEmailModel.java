/*
 * Adds no fields to BaseModel. It only overrides toString, which prints the response code and
 * message when the response is logged.
 */
package com.garvotra.connect.model;

public class RegisterEmailModel extends BaseModel {

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("responseCode:").append(getResponseCode());
        sb.append(" responseMessage:").append(getResponseMessage());
        return sb.toString();
    }

}
