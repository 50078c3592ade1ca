/*
 * Wraps a single state string so Gson can read or write it as a one-field JSON object.
 */
package com.rentalio.services.kitaboo.requests;

import com.google.gson.annotations.SerializedName;

public class BookShelfHelpStateModel
{
    /**
     * The JSON key is "State" with a capital S, not the field name.
     */
    @SerializedName("State")
    private String state;

    public BookShelfHelpStateModel(String state)
    {
        this.state = state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getState()
    {
        return state;
    }

    @Override
    public String toString()
    {
        return "User1{" +
            "state = '" + state + '\'' +
            "}";
    }
}
