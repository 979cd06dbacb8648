/*
 * Box2D contact callback for the game world. For each new contact both fixture orders are checked:
 * a game object touching non-sensor fixtures plays a random box-hit sound while its touchCount is
 * below 3, and a released object is marked touched. A game object on the ground, or a non-crystal
 * game object struck by the hammer, gets setAction; a hammer strike also counts a try on the first
 * shot, reports the play to the backend in map-play mode, clears firstShoot and resets the hammer.
 * End, pre- and post-solve hooks do nothing.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.zalvevik.GameObjects.Ground;
import com.zalvevik.GameObjects.Hammer;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.superclasses.CrystalObject;
import com.zalvevik.superclasses.GameObject;

public class MyContactListener implements ContactListener {

    GameWorld world;

    public MyContactListener(GameWorld myworld) {

        this.world = myworld;
    }

    @Override
    public void beginContact(Contact c) {

        Fixture fa = c.getFixtureA();
        Fixture fb = c.getFixtureB();

        // Box2D gives the fixtures in either order, so the pair is tried both ways; the first try
        // always returns false, so the swapped try always runs.
        if(!beginContact(fa, fb)) {
            beginContact(fb, fa);
            return;
        }


    }

    /**
     * Returns false, so the swapped order is checked too: the ground branch acts on the object as fb,
     * the hit sound and touch on it as fa.
     */
    private boolean beginContact(Fixture fa, Fixture fb) {
        if (fa.getBody().getUserData() instanceof GameObject) {
            // Sensor overlaps make no sound; only contacts between two solid fixtures do.
            if(!fa.isSensor()&&!fb.isSensor()){
                if(((GameObject) fa.getBody().getUserData()).touchCount<3)
                    Constants.playSound(Constants.getRandom(AssetLoader.box_hit_sound));
            }


            if(((GameObject) fa.getBody().getUserData()).isReleased){
                ((GameObject) fa.getBody().getUserData()).setTouched(true);

            }

        }

        // The ground branch returns before the hammer check, so one call never runs both actions.
        if(fb.getBody().getUserData() instanceof GameObject && fa.getBody().getUserData() instanceof Ground)
            {
            ((GameObject) fb.getBody().getUserData()).setAction();
            return false;

        } else if (fa.getBody().getUserData() instanceof GameObject && !(fa.getBody().getUserData() instanceof CrystalObject)
                &&fb.getBody().getUserData() instanceof Hammer){


            ((GameObject) fa.getBody().getUserData()).setAction();

            // Only the first hammer hit of a shot adds a try, since firstShoot is cleared below.
            if(world.firstShoot){
                world.tries++;
            }

            if(world.firstShoot&&world.isMapPlayMode()){
                // The request carries the map id, the map's user id and this player's id.
                Constants.requestURL("http://backend.example/destroyboxes/rest/saveMapPlay?map_id="+ world.mapData.map_id
                        +"&user_id="+ world.mapData.user_id +"&player_id="+ Constants.user_id+
                        "",null);
            }


            // Cleared here so later hammer hits add no tries and send no request while it stays
            // false.
            world.firstShoot = false;
            ((Hammer) fb.getBody().getUserData()).reset();
        }

        return false;
    }

    @Override
    public void endContact(Contact c) {

        Fixture fa = c.getFixtureA();
        Fixture fb = c.getFixtureB();

        // Both orders are passed to match beginContact, though the per-pair handler has no body.
        endContact(fa, fb);
        endContact(fb, fa);


    }

    private void endContact(Fixture fa, Fixture fb) {
    }


    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

}
