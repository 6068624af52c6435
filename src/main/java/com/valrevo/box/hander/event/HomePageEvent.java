/*
 * Mutable holder of two boolean flags, invokeIndexGames and invokeActivities, that the constructor
 * sets together and getters and setters read or replace one at a time. The fields are
 * package-private, so code in this package can also write them directly.
 */
package com.valrevo.box.hander.event;

public class HomePageEvent {
    boolean invokeIndexGames;
    boolean invokeActivities;

    public HomePageEvent(boolean invokeIndexGames, boolean invokeActivities) {
        this.invokeIndexGames = invokeIndexGames;
        this.invokeActivities = invokeActivities;
    }

    public boolean isInvokeIndexGames() {
        return invokeIndexGames;
    }

    public void setInvokeIndexGames(boolean invokeIndexGames) {
        this.invokeIndexGames = invokeIndexGames;
    }

    public boolean isInvokeActivities() {
        return invokeActivities;
    }

    public void setInvokeActivities(boolean invokeActivities) {
        this.invokeActivities = invokeActivities;
    }
}
