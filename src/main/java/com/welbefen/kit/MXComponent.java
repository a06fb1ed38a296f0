package com.welbefen.kit;

import android.content.Context;

/** A kit component named in R.array.mx_compoments: set up at start and cleared on master clear. */
public interface MXComponent {

    void init(Context context);

    void clear(Context context);
}
