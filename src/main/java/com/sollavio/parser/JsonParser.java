package com.sollavio.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sollavio.commons.CommonsObjects;
import com.sollavio.model.BaseSerializable;

/**
 * This class help us to parsing JSON Resposne to Respective java bean object
 * 
 *
 */
public class JsonParser {

	/**
	 * Parse JSON String to Respective bean object
	 * 
	 * @param jsonResponseString
	 *            -String JSON Response From Server
	 * @param beanClass
	 *            -Class Object which we use at a time of Assigning Value with
	 *            Bean
	 * @param bean
	 *            -not used
	 * @return -bean which populated from JSON Response, or null on failure
	 */
	public BaseSerializable serializeParser(String jsonResponseString,
			Class beanClass, BaseSerializable bean) {
		// Stays null when parsing throws, so callers always get either a populated bean or null,
		// never a partial object.
		BaseSerializable response = null;
		try {
			// Create new GsonBuilder Object
			GsonBuilder gsonb = new GsonBuilder();
			// Get Gson from the builder
			Gson gson = gsonb.create();
			// Convert JSON String to java Bean Objct
			response = (BaseSerializable) gson.fromJson(jsonResponseString,
					beanClass);
		} catch (Exception e) {
			// Every exception, including a malformed JSON body or a bean class that is not a
			// BaseSerializable, is logged and swallowed here.
			CommonsObjects.logger
					.log("Exception in Serialize json Parser.....", e);
			e.printStackTrace();
		}
		return response;
	}

}
