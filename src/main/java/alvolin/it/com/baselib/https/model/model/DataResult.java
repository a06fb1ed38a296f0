/*
 * Plain holder that JsonProcess fills: status is "success" or "failed", with message and data
 * text.
 */
package alvolin.it.com.baselib.https.model.model;

/**
 * <r>通用请求结果</r><br>
 */
public class DataResult {

    public String status;
    public String message;
    public String data;
}
