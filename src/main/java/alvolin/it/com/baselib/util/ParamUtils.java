/*
 * Collects name/value pairs in call order through a chained Builder; create hands back the
 * collected list of NameValue entries.
 */
package alvolin.it.com.baselib.util;

import java.util.ArrayList;
import java.util.List;

/**
 * <r>页面参数</r><br>
 * ParamUtils.build().put(key, value)...create() gives the extras IntentUtils puts on an Intent.
 */
public class ParamUtils {

    public static Builder build() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Entries keep put order and duplicate names are all kept; create returns this same list,
         * so a later put on the builder also shows in a list already returned.
         */
        private final List<NameValue> params = new ArrayList<>();

        public Builder put(String name, Object value) {
            params.add(new NameValue(name, value));
            return this;
        }

        public List<NameValue> create() {
            return params;
        }
    }

    public static class NameValue {
        public final String name;
        public final Object value;

        public NameValue(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }
}
