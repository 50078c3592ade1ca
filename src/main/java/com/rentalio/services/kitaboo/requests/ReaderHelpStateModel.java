/*
 * Wraps a single reader state string so Gson can read or write it as a one-field JSON object.
 */
package com.rentalio.services.kitaboo.requests;

import com.google.gson.annotations.SerializedName;

public class ReaderHelpStateModel
{
    /**
     * Serialized under the key "State", with a capital S.
     */
    @SerializedName("State")
    private String state;

    public ReaderHelpStateModel(String state)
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
        return "User2{" +
            "state = '" + state + '\'' +
            "}";
    }
}
