/*
 * Holds the common envelope of a JSON reply. The String constructor parses the text and copies
 * known top-level keys into public fields. If the text is empty or cannot be parsed, the object is
 * left at its defaults.
 */
package alvolin.it.com.baselib.https.data;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * <r>数据接口封装</r><br>
 */
public class DataResponse {

	public boolean success;
	public String allData;
	public String message;
	public String code;
	public String data;
	public String version;
	public String validation;
	public String paginate;
	public Exception exception;
	public String request_url;

	public DataResponse(String allData) {
		if (TextUtils.isEmpty(allData))
			return;
		try {
			JSONObject jsonObject = new JSONObject(allData);
			appendJsonObject(jsonObject);
		} catch (Throwable e) {
			Log.e("==DataResponse==", e.toString());
		}
	}

	public DataResponse() {
		super();
	}

	public final void appendJsonObject(JSONObject json) {
		if (json == null)
			return;
		// allData holds the re-serialized JSON, so spacing and key order may differ from the
		// received text.
		this.allData = json.toString();

		// A field is written only when its key is present, so a second call merges over earlier
		// values. optString returns nested objects or arrays, such as data, as JSON text.
		if (json.has("success"))
			this.success = json.optBoolean("success");
		if (json.has("message")) {
			this.message = json.optString("message");
		}
		if (json.has("code"))
			this.code = json.optString("code");
		if (json.has("data"))
			this.data = json.optString("data");

		if (json.has("version"))
			this.version = json.optString("version");

		if (json.has("validation"))
			this.validation = json.optString("validation");

		if (json.has("paginate"))
			this.paginate = json.optString("paginate");
	}

}
