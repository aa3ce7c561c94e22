/*
 * Abstract parent shared by the NPC station classes; adds only a position constructor.
 */
package shipyard.world.object;

public abstract class NPCStationBase extends WorldObject {

	protected NPCStationBase(Integer posX, Integer posY) {
		super(posX, posY);
	}

}
