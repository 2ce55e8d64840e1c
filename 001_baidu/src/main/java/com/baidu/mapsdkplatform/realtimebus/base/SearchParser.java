package com.baidu.mapsdkplatform.realtimebus.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an answer into a result. Subclasses parse their own part; the status part that every
 * answer shares ("status", "status_sp" or "result.error") is read by parseSearchResult.
 */
public abstract class SearchParser {

    private RequestType requestType;

    public abstract SearchResult parse(String json);

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    /**
     * Reads the marker RealTimeBusRequestManager hands in when no answer came:
     * {SDK_InnerError:{PermissionCheckError:..}} or {SDK_InnerError:{httpStateError:CODE}}.
     * @return true when such a marker (or unreadable text) decided the result's error
     */
    protected boolean parseInnerError(String json, SearchResult result) {
        try {
            JSONObject jsonError = new JSONObject(json).optJSONObject("SDK_InnerError");
            if (null == jsonError) {
                return false;
            }
            if (jsonError.has("PermissionCheckError")) {
                result.error = SearchResult.ERRORNO.PERMISSION_UNFINISHED;
            } else if ("NETWORK_ERROR".equals(jsonError.optString("httpStateError"))) {
                result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            } else if ("REQUEST_ERROR".equals(jsonError.optString("httpStateError"))) {
                result.error = SearchResult.ERRORNO.REQUEST_ERROR;
            } else {
                result.error = SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR;
            }
        } catch (JSONException e) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return true;
    }

    /**
     * Reads the shared status part into result.
     * @param needStatus when true an answer without any status part counts as not found
     * @return true when the status decided the result (an error), so the caller's own parse is
     * skipped; false when the answer is fine and the caller goes on
     */
    public boolean parseSearchResult(String json, SearchResult result, boolean needStatus) {
        JSONObject answer;
        try {
            answer = new JSONObject(json);
        } catch (JSONException e) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return true;
        }
        int status;
        if (answer.has("status")) {
            status = answer.optInt("status", -1);
        } else if (answer.has("status_sp")) {
            status = answer.optInt("status_sp", -1);
        } else if (null != answer.optJSONObject("result")) {
            status = answer.optJSONObject("result").optInt("error");
        } else {
            if (needStatus) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
            return needStatus;
        }
        result.status = status;
        switch (status) {
            case 0:
                return false;
            case 105:
            case 106:
                result.error = SearchResult.ERRORNO.PERMISSION_UNFINISHED;
                break;
            case 2:
            case 104:
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                break;
            default:
                result.error = SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR;
                break;
        }
        return true;
    }
}
