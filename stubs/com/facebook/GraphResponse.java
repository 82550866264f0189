/* Stand-in for Facebook's GraphResponse (see GraphRequest); the user's fields come in the callback's JSONObject. */
package com.facebook;

public class GraphResponse {
}
