/*
 * Holds an actor's name, role and a path string as a serializable object; FilmDetailInfo keeps a
 * list of these in its actorInfo field.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class ActorInfo implements Serializable {

    /**
     * Stored as given; nothing checks it as a path or URL.
     */
    private String path;
    private String actorName;
    private String actorRole;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public String getActorRole() {
        return actorRole;
    }

    public void setActorRole(String actorRole) {
        this.actorRole = actorRole;
    }
}
