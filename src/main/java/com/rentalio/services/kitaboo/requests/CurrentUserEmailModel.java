/*
 * Holds one name value, set from the constructor's email argument and serialized by Gson under the
 * JSON key name.
 */
package com.rentalio.services.kitaboo.requests;

import com.google.gson.annotations.SerializedName;

public class CurrentUserEmailModel {
    @SerializedName("name")
    private String name;
    public CurrentUserEmailModel(String emailId){
        this.name = emailId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
