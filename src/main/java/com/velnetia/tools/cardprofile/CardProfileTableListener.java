package com.velnetia.tools.cardprofile;

import java.util.EventListener;

/**
Listener des changements d'une CardProfileTable.
*/
public interface CardProfileTableListener extends EventListener{
    
    /**
    Notification du changement d'état de la table.
    */
    void cardProfileTableChange(CardProfileTableEvent cardProfileTableEvent);

} // CardProfileTableListener
