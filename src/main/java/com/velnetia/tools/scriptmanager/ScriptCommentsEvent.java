/*
 * Event handed to comment listeners, carrying a source object and the comment text, which stays
 * null with the one-argument constructor.
 */
package com.velnetia.tools.scriptmanager;

import java.util.EventObject;

public class ScriptCommentsEvent extends EventObject{
    String comments;
    
    ScriptCommentsEvent(Object s){
        super(s);
    }
    
    ScriptCommentsEvent(Object s, String comments){
        this(s);
        this.comments = comments; 
    }
    
    public String getComments(){
        return comments;
    }
}
