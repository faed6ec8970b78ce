package com.velnetia.tools.cardprofile;

import java.util.EventObject;
import java.util.Vector;

/**
Evenement de changement d'une CardProfileTable.
*/
public class CardProfileTableEvent extends EventObject {

    /**
    Noms des CardProfileTable rendus disponibles a ses Listeners
    */
    Vector cardProfileTableNames = null;

    
    /**
     * With this constructor alone, getCardProfileTableNames returns null.
     */
    CardProfileTableEvent(Object source) {

	super(source);
    }

    
    CardProfileTableEvent(Object source, Vector vCardProfileTableNames) {

        this(source);
        // The copy keeps later changes to the caller's Vector out of the event. The getter returns
        // this copy directly.
        this.cardProfileTableNames = (Vector) vCardProfileTableNames.clone();
        
    }

    
    public Vector getCardProfileTableNames() {

        return cardProfileTableNames;
    }
    
}
