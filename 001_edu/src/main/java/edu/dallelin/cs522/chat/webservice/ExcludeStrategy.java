/*
 * Gson exclusion policy that skips any field carrying the Exclude annotation and never skips a
 * whole class, so unannotated fields of every type still appear in the JSON.
 */
package edu.dallelin.cs522.chat.webservice;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import edu.dallelin.cs522.chat.web.model.Exclude;

// Gson skips the fields annotated with @Exclude
public class ExcludeStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes field) {
        return field.getAnnotation(Exclude.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
