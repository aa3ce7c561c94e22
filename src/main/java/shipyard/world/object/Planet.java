/*
 * A decorative planet whose style index selects its image, square size and description from three
 * parallel arrays. generate places it at a random position and picks a random style. Planets
 * cannot be interacted with and have no menu. Save data keeps the style and an explored flag, and
 * loading re-applies the style so the image and size come back too.
 */
package shipyard.world.object;

import java.util.Random;

import shipyard.PlayerData;
import shipyard.datatree.DataTree;
import shipyard.ui.Tooltip;
import shipyard.ui.menuobject.WorldContextMenu;
import shipyard.world.World;

public class Planet extends WorldObject {
	
	private boolean hasBeenExplored = false;
	
	/**
	 * These three arrays are indexed by the same style, so they must keep the same length and
	 * order. generate draws styles using the image array's length.
	 */
	private static final String[] planetImgs = {
		"bigearthy", 
		"biggreen",
		"rocky", 
		"nightcity",
		"purple", 
		"tinydesert"
	};
	
	private static final int[] planetSizes = {
		6, 
		8, 
		3,
		4, 
		6, 
		3
	};
	
	private static final String[] planetDescriptions = {
		"Looks like a nice place to live.",
		"" + (char)0x266a + " Great, green gobs of swirling, toxic planet-gas " + (char)0x266b,
		"Not a lot going on down there.",
		"The cities down there sure are bright.",
		"What a pretty color! Probably horribly toxic though...",
		"It's so small! It looks like a piece of candy."
	};
	
	private int style;
	
	/**
	 * Sets no image or size; setStyle must run afterwards, either through generate or through
	 * readSaveData.
	 */
	public Planet(Integer posX, Integer posY) {
		super(posX, posY);
		setLayer(3);
	}
	
	/**
	 * Applies the style's image and uses its size for both sides. For example, style 1 gives
	 * "planet/biggreen" at 8×8. A style outside 0 to 5 throws an index exception.
	 */
	private void setStyle(int style) {
		this.style = style;
		setAnimation(0, "planet/" + planetImgs[style]);
		setSize(planetSizes[style], planetSizes[style]);
	}
	
	public boolean hasBeenExplored() {
		return hasBeenExplored;
	}
	
	public void setHasBeenExplored(boolean hasBeenExplored) {
		this.hasBeenExplored = hasBeenExplored;
	}
	
	/**
	 * Each coordinate is drawn from 0 to 119, and the style from 0 up to one less than the number
	 * of images.
	 */
	public static Planet generate(Random random) {
		Planet p = new Planet(
				random.nextInt(120), 
				random.nextInt(120));
		p.setStyle(random.nextInt(planetImgs.length));
		return p;
	}

	@Override
	public boolean canPlayerInteract(World world, PlayerData player) {
		return false;
	}

	@Override
	public boolean onPlayerInteraction(World world, PlayerData player, int actionID) {
		return false;
	}

	@Override
	public Tooltip getTooltip(World world) {
		return new Tooltip("Planet",
				"A big round thing with lots of gravity.",
				planetDescriptions[style]
		);
	}

	@Override
	public WorldContextMenu getMenu(World world, int indx, int indy) {
		return null;
	}

	@Override
	public DataTree getSaveData() {
		DataTree data = new DataTree();
		data.setInt("style", style);
		data.setBoolean("explored", hasBeenExplored);
		return data;
	}

	@Override
	public WorldObject readSaveData(DataTree root) {
		setStyle(root.getInt("style"));
		// Saves without the explored key leave the flag at its default of false.
		if (root.hasDatum("explored")) {
			setHasBeenExplored(root.getBoolean("explored"));
		}
		return this;
	}

}
