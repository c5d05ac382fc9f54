/*
 * Class with no state; its constructor only calls super.
 */
package com.base.utils.http.stub;

public class StubHolder {

    public StubHolder() {
        super();
    }
}
