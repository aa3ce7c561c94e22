package shipyard.spaceship;

import java.util.ArrayList;
import java.util.List;

import shipyard.datatree.DataTree;
import shipyard.world.Sector;
import shipyard.world.object.WorldObject;
import shipyard.world.object.shuttle.ShuttleObject;

/**
 * Represents a spaceship's shuttle bay.  A shuttle bay contains several shuttles.
 * You can deploy or stow them.
 */
public class ShuttleBay {
    private List<ShuttleSlot> shuttles = new ArrayList<ShuttleSlot>(0);
    
    /**
     * Slot states. Stowed slots hold the shuttle object; deployed slots hold only its object ID.
     */
    public static final int STATUS_EMPTY = 0;
    public static final int STATUS_STOWED = 1;
    public static final int STATUS_DEPLOYED = 2;
    
    private int size = 0;
    
    public ShuttleBay(int size) {
        setSize(size);
    }
    
    public boolean setSize(int size) { 
        // This refuses while some slot is deployed, since totalShuttles counts every
        // non-deployed slot.
        if (shuttles.size() > totalShuttles()) return false;
        
        // Push all non-empty slots to top
        List<ShuttleSlot> nonEmpty = new ArrayList<ShuttleSlot>();
        for (ShuttleSlot slot : this.shuttles) {
            if (slot.getStatus() != STATUS_EMPTY) nonEmpty.add(slot);
        }
        // Refused too when the stowed shuttles would not fit, so none is lost.
        if (nonEmpty.size() > size) return false;
        
        List<ShuttleSlot> newShuttles = new ArrayList<ShuttleSlot>(size);
        
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (i < nonEmpty.size()) {
                    newShuttles.add(i, nonEmpty.get(i));
                } else {
                    newShuttles.add(i, ShuttleSlot.empty());
                }
            }
        }
        
        this.shuttles = newShuttles;
        this.size = size;
        
        return true;
    }
    
    /**
     * Retrieves the entire list of shuttles for this ship including deployed
     * shuttles.
     */
    public List<ShuttleSlot> shuttles() {
        return shuttles;
    }
    
    /**
     * Counts empty slots as well as stowed ones; only deployed slots are excluded.
     */
    public int totalShuttles() {
        int count = 0;
        for (ShuttleSlot slot : shuttles) {
            if (slot.getStatus() != STATUS_DEPLOYED) count++;
        }
        
        return count;
    }
    
    /**
     * Retrieve the first slot that is not occupied by a shuttle.
     */
    public ShuttleSlot firstEmptySlot() {
        for (ShuttleSlot slot : shuttles) {
            if (slot.getStatus() == STATUS_EMPTY) return slot;
        }
        return null;
    }
    
    public int getSize() {
        return size;
    }
    
    public boolean allStowed() {
        for (ShuttleSlot slot : shuttles) {
            if (slot.getStatus() == STATUS_DEPLOYED) return false;
        }
        
        return true;
    }
    
    public boolean putShuttle(ShuttleSlot slot, int slotNum) {
        // The target slot must be below size and currently empty. An occupied slot is never
        // overwritten.
        if (slotNum >= size || (shuttles.get(slotNum) != null 
                && shuttles.get(slotNum).getStatus() != STATUS_EMPTY)) {
            return false;
        }
        
        shuttles.set(slotNum, slot);
        return true;
    }
    
    /**
     * Takes a reference to the sector to attempt to find deployed shuttle objects.
     */
    public void loadDeployedShuttles(Sector sec) {
        for (ShuttleSlot slot : shuttles) {
            slot.loadDeployedShuttleObject(sec);
        }
    }
    
    /**
     * Writes "size" plus groups "slot0".."slot{size-1}". Empty slots store only their status.
     */
    public DataTree getData() {
        DataTree data = new DataTree();
        
        data.setInt("size", size);
        
        for (int i = 0; i < size; i++) {
            DataTree slotData = new DataTree();
            
            ShuttleSlot slot = shuttles.get(i);
            
            // Save status and shuttle data for stowed shuttles, or object ID for deployed shuttles
            slotData.setInt("status", slot.getStatus());
            
            if (slot.getStatus() == STATUS_STOWED) {
                slotData.setGroup("obj_data", slot.shuttle.getFullSaveData());
            } else if (slot.getStatus() == STATUS_DEPLOYED) {
                slotData.setInt("obj_id", slot.deployedObjectID);
            }
            
            data.setGroup("slot" + i, slotData);
        }
        
        return data;
    }
    
    /**
     * Expects the layout written by getData; an unrecognised status becomes an empty slot.
     */
    public void readData(DataTree data) {
        this.setSize(data.getInt("size"));
        
        for (int i = 0; i < size; i++) {
            DataTree slotData = data.getGroup("slot" + i);
            
            int status = slotData.getInt("status");
            
            if (status == STATUS_STOWED) {
                // Stowed shuttles are rebuilt from their full saved data. Deployed ones keep only
                // the ID until loadDeployedShuttles runs.
                shuttles.set(i, ShuttleSlot.stowed((ShuttleObject)WorldObject.readFullSaveData(slotData.getGroup("obj_data"))));
            } else if (status == STATUS_DEPLOYED) {
                shuttles.set(i, ShuttleSlot.deployed(slotData.getInt("obj_id")));
            } else {
                shuttles.set(i, ShuttleSlot.empty());
            }
        }
    }
    
    public static class ShuttleSlot {
        protected ShuttleObject shuttle;
        /**
         * -1 means no deployed object.
         */
        protected int deployedObjectID = -1;
        private int status = ShuttleBay.STATUS_EMPTY;
        
        private ShuttleSlot(ShuttleObject shuttle, int deployedObjectID, int status) {
            this.shuttle = shuttle;
            this.deployedObjectID = deployedObjectID;
            setStatus(status);
        }
        
        public static ShuttleSlot empty() {
            return new ShuttleSlot(null, -1, ShuttleBay.STATUS_EMPTY);
        }
        
        public static ShuttleSlot stowed(ShuttleObject obj) {
            return new ShuttleSlot(obj, -1, ShuttleBay.STATUS_STOWED);
        }
        
        public static ShuttleSlot deployed(int objectID) {
            return new ShuttleSlot(null, objectID, ShuttleBay.STATUS_DEPLOYED);
        }
        
        public void setDeployed(int objectID) {
            this.deployedObjectID = objectID;
            setStatus(ShuttleBay.STATUS_DEPLOYED);
        }
        
        public void setStowed() {
            deployedObjectID = -1;
            setStatus(ShuttleBay.STATUS_STOWED);
        }
        
        /**
         * If this slot contains a deployed shuttle, loads the shuttle from
         * the given sector.  If the shuttle ID is invalid, this method
         * may change the status of the slot to STATUS_EMPTY.  Operates
         * silently otherwise.
         */
        public void loadDeployedShuttleObject(Sector sec) {
            if (this.getStatus() != STATUS_DEPLOYED) return;
            
            try {
                // The ID is used directly as an index into the sector's object array. An ID of -1
                // or one past the end empties the slot.
                shuttle = (ShuttleObject)sec.objects()[deployedObjectID];
            } catch (ArrayIndexOutOfBoundsException e) {
                shuttle = null;
                deployedObjectID = -1;
                // Sets the field directly rather than calling setStatus.
                status = STATUS_EMPTY;
            }
        }
        
        /**
         * If deployed, this method will return the shuttle instance currently being
         * used.  Use CAUTIOUSLY as it is possible for a shuttle to exist in two
         * spots at once: on the world map, and inside a slot.
         */
        public ShuttleObject getShuttle() {
            return this.shuttle;
        }
        
        public int getStatus() {
            return this.status;
        }
        
        private void setStatus(int status) {
            this.status = status;
        }
        
        public int getDeployedObjectID() {
            return this.deployedObjectID;
        }
    }
    
    public ShuttleSlot getShuttleSlot(int slot) {
        return shuttles.get(slot);
    }
}
