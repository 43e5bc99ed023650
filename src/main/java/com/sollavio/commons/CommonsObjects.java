/*
 * Each helper is a public static field created when the class first loads, so every caller shares
 * the same object, and anything a helper keeps is seen by all of them. The fields are not final,
 * so an assignment anywhere replaces the helper for every caller.
 */
package com.sollavio.commons;

import com.example.prototipogcmandroid.AlertDialogManager;
import com.example.prototipogcmandroid.ConnectionDetector;
import com.sollavio.network.HttpConnection;
import com.sollavio.parser.JsonParser;
import com.sollavio.utils.ApplicationUtils;
import com.sollavio.utils.Base64Utility;
import com.sollavio.utils.Logger;
import com.sollavio.utils.MapDialog;
import com.sollavio.utils.ValidationUtils;

/**
 * One shared instance of each helper, used from every screen and task.
 */
public class CommonsObjects
{
	/**
	 * FBLoginAsyncTask and BackgroundService call checkNow before any server request.
	 */
	public static ConnectionDetector networkCheck = new ConnectionDetector();
	public static AlertDialogManager alert = new AlertDialogManager();
	public static ValidationUtils validationUtils = new ValidationUtils();
	public static HttpConnection httpConnection = new HttpConnection();
	public static Logger logger = new Logger();
	public static JsonParser jsonParser = new JsonParser();
	public static ApplicationUtils applicationUtils = new ApplicationUtils();
	public static Base64Utility base64Utility = new Base64Utility();
	public static MapDialog commonCustomDialog = new MapDialog();
}
