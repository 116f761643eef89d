/*
 * Callback that receives a response as a single string through backResponse.
 */
package com.tortatix.app.employeeattendance.volley;

public interface Helper {
    public void backResponse(String response);

}
