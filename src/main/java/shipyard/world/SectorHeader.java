/*
 * Copies a sector's map position, name and ID for sector lists, without keeping its objects.
 * getHeaderByID reads the whole sector file from the world directory to build one.
 */
package shipyard.world;

import java.io.File;
import java.io.IOException;

/**
 * A class which holds information about a sector for display in lists of sectors.
 */
public class SectorHeader {

	private int mapX, mapY;

	private String name;

	private int sectorID;

	public SectorHeader(Sector sector) {
		this.mapX = sector.mapX;
		this.mapY = sector.mapY;
		this.name = sector.name;
		this.sectorID = sector.sectorID();
	}


	public static SectorHeader getHeaderByID(File worldFile, int sectorID) throws IOException {
		// The file name comes from the sector ID alone, as sector<ID>.sbd in the world directory.
		Sector sector = Sector.readFromFile(sectorID, World.getSectorFile(worldFile, sectorID));
		return new SectorHeader(sector);
	}


	public int getMapX() {
		return mapX;
	}


	public int getMapY() {
		return mapY;
	}


	public String getName() {
		return name;
	}


	public int getSectorID() {
		return sectorID;
	}


}
