/*
 * Base class for parsed server responses. parseEntry turns the raw UTF-8 body into a JSONObject,
 * keeps the raw text and HTTP headers for subclasses, and pulls a status code and message out of
 * the JSON. isOk then judges the response from that code and from whether parsing produced JSON.
 */
package com.snail.sdk.core.entry;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEntry
{

	/**
	 * Checked in this order, and only the first key present becomes the code, so a body holding
	 * both "code" and "status" takes "code".
	 */
	protected final static String[] ResponseCodeTypes = new String[] { "result", "code", "msgcode", "status", "msg", "version" };

	protected String code;
	protected String message;
	protected String result;
	protected   JSONObject  jsonObject;
	protected   Header[] headers;


	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	public void parseEntry(byte[] response, Header[] headers) throws JSONException
	{
		try
		{
			this.headers = headers;
			String result = new String(response, "UTF-8");
			setResult(result);
			jsonObject  = new JSONObject(result);
			for (String codeName : ResponseCodeTypes)
			{
				if (jsonObject.has(codeName))
				{
					setCode(jsonObject.getString(codeName));
					// Example: {"status":"0","msg":"done"} has none of the first three keys, so
					// code becomes "0", and with no "message" key the message becomes "done".
					if(jsonObject.has("message"))
					{
						setMessage(jsonObject.getString("message"));
					}
					else if(jsonObject.has("msg"))
					{
						setMessage(jsonObject.getString("msg"));
					}
					else
					{
						setMessage("获得数据成功");
					}
					break;
				}
			}

		}
		catch (Exception e)
		{
			// Any failure, including a charset error or invalid JSON, is rethrown as JSONException
			// with the original message; headers and result set before the failure keep their new
			// values.
			throw new JSONException(e.getMessage());
		}
	}
	protected   boolean    isOk()
	{
		// "-1" is the only code treated as failure; a body with none of the code keys leaves code
		// unchanged, which still counts as ok while JSON is present.
		return !"-1".equals(getCode()) && jsonObject!=null;
	}

	public   JSONObject  getJson()
	{
		return jsonObject;
	}


}
