/*
 * Builds a POST request that searches inside one book and turns the returned hits into an
 * EnhancedSearchBookResponse. The constructor sets the URL, the token and JSON headers, and a JSON
 * body built from the book id, search text and paging values. isRequestSuccessful judges the raw
 * body, and fillData parses it into per-hit page details and cleaned highlight snippets that
 * getData returns. Cleaning goes through ignoreSpecialCharacters, which writes its result into the
 * finalTextData field that fillData reads right after each call.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.EnhancedSearchBookPojo.EnhancedSearchResultBooks;
import com.rentalio.services.kitaboo.response.EnhancedSearchBookPojo.Highlight;
import com.rentalio.services.kitaboo.response.EnhancedSearchBookPojo.Hit;
import com.rentalio.services.kitaboo.response.EnhancedSearchBookPojo.Hits;
import com.rentalio.services.kitaboo.response.EnhancedSearchBookPojo.Source;
import com.rentalio.services.kitaboo.response.EnhancedSearchBookResponse;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnhancedSearchBookRequest implements IServiceRequest{

    /**
     * Set by fillData before parsing starts, so getData returns an object even when parsing fails;
     * null until fillData runs.
     */
    private EnhancedSearchBookResponse _responseObj;
    private NewRestClient _client;
    /**
     * Output slot of ignoreSpecialCharacters; it holds only the most recently cleaned snippet, so
     * it must be read right after each call.
     */
    private String finalTextData;
    private String _deviceID;

    public EnhancedSearchBookRequest(Integer docId,String searchText, int from, int size, String token, String deviceId, Context mactivity) {
        this._deviceID=deviceId;

        String surl = ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE + String.format("v1/backend-micro-bookshelf-readv1/elastic/book/search/v5");
        _client = new NewRestClient(surl, mactivity);
        _client.addHeader("usertoken", token);
        _client.addHeader("Content-Type", "application/json");
        _client.addHeader("Accept", "application/json");
        String bodyData = getRequestJson(docId,searchText,from,size);
        this._client.addBody("",bodyData);
    }

    @Override
    public NewRestClient getClient() {
        return _client;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.ENHANCED_BOOK_SERVICE_REQUEST;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    /**
     * org.json removes a key that is put with a null value, so a null docId or searchText leaves
     * that field out of the body instead of sending null.
     */
    private String  getRequestJson(Integer docId,String searchText, int from, int size) {

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("bookID", docId);
            requestJson.put("searchText", searchText);
            requestJson.put("from", from);
            requestJson.put("size", size);
            requestJson.put("searchType", "partial");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestJson.toString();

    }

    /**
     * A body counts as success only if it parses as a JSON object with a took key; no status code
     * is checked, and unparseable text gives false.
     */
    @Override
    public boolean isRequestSuccessful(String response) {

        try {
            JSONObject objResposnse = new JSONObject(response);
            if (objResposnse.has("took")) {
                return true;
            }
            return false;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public void updateRedirectionUrl() {
        try {
            JSONObject objResposnse = new JSONObject(this.getClient().getResponse());
            // The URL changes only when the stored response has responseMsg, whose value becomes
            // the base before the fixed search path; the format string has no placeholder, so
            // _deviceID does not reach the URL.
            if (objResposnse.has("responseMsg")) {
                String apiConfigUrl = objResposnse.getString("responseMsg");
                String surl = apiConfigUrl + String.format("v1/backend-micro-bookshelf-readv1/elastic/book/search/v5", _deviceID);
                this._client.setUrl(surl);
            }
        } catch (JSONException e) {
            if(Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
        }
    }

    @Override
    public boolean canRedirect() {
        return false;
    }

    /**
     * The _source, highlight and textData keys are required for every hit. If any hit lacks one,
     * the JSONException ends the loop, no hits or word count are stored, and success is set false.
     * The word count is the server's hits.total, not the size of this page: a total of 57 with a
     * size of 10 gives a wordCount of 57 and ten entries.
     */
    @Override
    public void fillData(String response) {
        EnhancedSearchBookResponse resp = new EnhancedSearchBookResponse();
        List<Hit> mBookResponse;

        EnhancedSearchResultBooks eSearchHits = new EnhancedSearchResultBooks();
        mBookResponse = new ArrayList<>();
        this._responseObj = resp;
        try {
            JSONObject mRootJSON = new JSONObject(response);
            JSONObject mRootJSONhits = new JSONObject(mRootJSON.getString("hits"));
            JSONArray mRootJSONArrayhits = mRootJSONhits.getJSONArray("hits");
            Hits mHits = new Hits();
            mHits.setTotal(mRootJSONhits.getInt("total"));
            mBookResponse = new ArrayList<>();
            int length = mRootJSONArrayhits.length();
            for (int i = 0; i < length; i++) {
                List<String> TextData;
                Hit hits = new Hit();
                Source source = new Source();
                JSONObject mJSONhit = mRootJSONArrayhits.getJSONObject(i);
                JSONObject sourceJSON = mJSONhit.getJSONObject("_source");
                // Each _source field is copied only when present, so an absent field keeps
                // whatever default Source has.
                if (sourceJSON.has("toctitle")) {
                    source.setToctitle(sourceJSON.getString("toctitle"));
                }
                if (sourceJSON.has("foliono")) {
                    source.setFoliono(sourceJSON.getInt("foliono"));
                }
                if (sourceJSON.has("pagename")) {
                    source.setPagename(sourceJSON.getString("pagename"));
                }
                if (sourceJSON.has("pagenoindex")) {
                    source.setPagenoindex(sourceJSON.getString("pagenoindex"));
                }
                JSONObject highlightJSON = mJSONhit.getJSONObject("highlight");
                JSONArray mTextData = highlightJSON.getJSONArray("textData");
                TextData = new ArrayList();
                for (int j = 0; j < mTextData.length(); j++) {
                    // Clean first, then read finalTextData; swapping these two lines would add the
                    // previous snippet instead of this one.
                    ignoreSpecialCharacters(mTextData.getString(j));
                    TextData.add(finalTextData);
                }
                Highlight highlight = new Highlight();
                highlight.setTextData(TextData);

                hits.setSource(source);
                hits.setHighlight(highlight);
                mBookResponse.add(hits);

            }
            _responseObj.setWordCount(mRootJSONhits.getInt("total"));
            _responseObj.setmBookResponse(mBookResponse);
        } catch (JSONException e) {
            this._responseObj.setSuccess(false);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void fillError(String error) {

    }
    /**
     * Replaces the closing b tag and the exact search_inserted_text opening tag with a space. It
     * then replaces any character that is not a word character, whitespace or hyphen, when a space
     * follows it, with a single space. For example, "Hello, <b
     * class='search_inserted_text'>world</b>." becomes "Hello  world .": the comma before a space
     * goes, but the final period stays.
     */
    public void ignoreSpecialCharacters(String textData) {

        finalTextData = textData.replaceAll("</b>"," ").replaceAll("<b class='search_inserted_text'>", " ").replaceAll("[^\\w\\s-] "," ");
    }

    @Override
    public IServiceResponse getData() {
        return this._responseObj;
    }
}
