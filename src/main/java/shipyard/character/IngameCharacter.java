/*
 * Holds a character's looks, background and skills, builds a 32×64 sprite from them, and converts
 * them to and from a DataTree. getImage draws the torso, legs, skin and eyes layers in order, each
 * tinted by ANDing its pixels with a colour. It then applies light and shade masks to the whole
 * figure. Hair and the background's style layers are added afterwards, each with its own masks.
 * Saved data stores list indexes, so backgroundsList and the skill IDs must match between saving
 * and loading.
 */
package shipyard.character;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import shipyard.Shipyard;
import shipyard.datatree.DataTree;
import shipyard.ui.DrawHelper;

public class IngameCharacter {
	public String name;
	/**
	 * These are ARGB ints ANDed with each pixel, so their alpha byte masks too. For example,
	 * 0xFFFF0000 keeps alpha and red, while an alpha byte of 0 makes the whole layer transparent.
	 */
	public int topRGB, legsRGB, skinRGB, hairRGB, eyesRGB, detailRGB;
	public int gender; //Index into genderDirs
	/**
	 * Index into hairstyles.
	 */
	public int hairstyle;
	public List<CharacterSkill> skills = new ArrayList<CharacterSkill>();
	/**
	 * Its style names the style images, so it must be set before getImage.
	 */
	public CharacterBackground background;
	
	public static final String[] genderDirs = { "male/", "fem/" };
	public static final String[] hairstyles = { "hair_0", "hair_1", "hair_2", "hair_3" };
	
	/**
	 * Build the layered image for this character.
	 * @return the character image
	 */
	public Image getImage(){
		// The mask loops index every image with this canvas's coordinates, so every mask and the
		// hair and style images must be at least 32×64.
		BufferedImage character = new BufferedImage(32, 64, BufferedImage.TYPE_INT_ARGB); 
		Graphics charg = character.getGraphics();
		
		BufferedImage img = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "torso");
		// Copying into a fresh ARGB image means the tint edits a copy rather than the loaded
		// image.
		BufferedImage img2 = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D img2g = img2.createGraphics();
		img2g.drawImage(img, 0, 0, null);
		
		for(int i = 0; i < img2.getWidth(); i++){
			for(int j = 0; j < img2.getHeight(); j++){
				img2.setRGB(i, j, topRGB & img2.getRGB(i, j));
			}
		}
		charg.drawImage(img2, 0, 0, Shipyard.instance());
		
		img = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "legs");
		img2 = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		img2g = img2.createGraphics();
		img2g.drawImage(img, 0, 0, null);
		
		for(int i = 0; i < img2.getWidth(); i++){
			for(int j = 0; j < img2.getHeight(); j++){
				img2.setRGB(i, j, legsRGB & img2.getRGB(i, j));
			}
		}
		charg.drawImage(img2, 0, 0, Shipyard.instance());
		
		img = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "skin");
		img2 = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		img2g = img2.createGraphics();
		img2g.drawImage(img, 0, 0, null);
		
		for(int i = 0; i < img2.getWidth(); i++){
			for(int j = 0; j < img2.getHeight(); j++){
				img2.setRGB(i, j, skinRGB & img2.getRGB(i, j));
			}
		}
		charg.drawImage(img2, 0, 0, Shipyard.instance());
		
		img = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "eyes");
		img2 = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		img2g = img2.createGraphics();
		img2g.drawImage(img, 0, 0, null);
		
		// Only these four eye pixels are recoloured, with 0xFF000000 added as their alpha.
		img2.setRGB(16, 7, 0xFF000000 + DrawHelper.multiplyColors(eyesRGB, img2.getRGB(16, 7)));
		img2.setRGB(16, 8, 0xFF000000 + DrawHelper.multiplyColors(eyesRGB, img2.getRGB(16, 8)));
		img2.setRGB(19, 7, 0xFF000000 + DrawHelper.multiplyColors(eyesRGB, img2.getRGB(19, 7)));
		img2.setRGB(19, 8, 0xFF000000 + DrawHelper.multiplyColors(eyesRGB, img2.getRGB(19, 8)));
		
		
		charg.drawImage(img2, 0, 0, Shipyard.instance());
		
		BufferedImage lightMask = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "light");
		// This runs before the hair is drawn, so hair and style get their own masks later. Each
		// pixel keeps its alpha and takes addColors of its colour and the mask.
		for(int i = 0; i < character.getWidth(); i++){
			for(int j = 0; j < character.getHeight(); j++){
				int charRGB = character.getRGB(i, j);
				int maskRGB = lightMask.getRGB(i, j);
				character.setRGB(i, j, (character.getRGB(i, j) & 0xFF000000) + DrawHelper.addColors(charRGB, maskRGB));
			}
		}
		// Shading multiplies each pixel's colour by the mask, again keeping the alpha.
		BufferedImage shadowMask = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "shade");
		for(int i = 0; i < character.getWidth(); i++){
			for(int j = 0; j < character.getHeight(); j++){
				int charRGB = character.getRGB(i, j);
				int maskRGB = shadowMask.getRGB(i, j);
				character.setRGB(i, j, (character.getRGB(i, j) & 0xFF000000) + DrawHelper.multiplyColors(charRGB, maskRGB));
			}
		}
		
		img = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "hair/" + hairstyles[hairstyle]);
		img2 = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		img2g = img2.createGraphics();
		img2g.drawImage(img, 0, 0, null);
		
		for(int i = 0; i < img2.getWidth(); i++){
			for(int j = 0; j < img2.getHeight(); j++){
				img2.setRGB(i, j, hairRGB & img2.getRGB(i, j));
			}
		}
		BufferedImage lm = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "hair/" + hairstyles[hairstyle] + "_light");
		// The bounds come from the canvas while img2 is edited, so the hair image must cover
		// 32×64.
		for(int i = 0; i < character.getWidth(); i++){
			for(int j = 0; j < character.getHeight(); j++){
				int charRGB = img2.getRGB(i, j);
				int maskRGB = lm.getRGB(i, j);
				img2.setRGB(i, j, (img2.getRGB(i, j) & 0xFF000000) + DrawHelper.addColors(charRGB, maskRGB));
			}
		}
		BufferedImage sm = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "hair/" + hairstyles[hairstyle] + "_shade");
		for(int i = 0; i < character.getWidth(); i++){
			for(int j = 0; j < character.getHeight(); j++){
				int charRGB = img2.getRGB(i, j);
				int maskRGB = sm.getRGB(i, j);
				img2.setRGB(i, j, (img2.getRGB(i, j) & 0xFF000000) + DrawHelper.multiplyColors(charRGB, maskRGB));
			}
		}
		
		charg.drawImage(img2, 0, 0, Shipyard.instance());
		
		img = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "style/" + background.style + "_mask");
		img2 = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		img2g = img2.createGraphics();
		img2g.drawImage(img, 0, 0, null);
		
		for(int i = 0; i < img2.getWidth(); i++){
			for(int j = 0; j < img2.getHeight(); j++){
				img2.setRGB(i, j, detailRGB & img2.getRGB(i, j));
			}
		}
		lm = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "style/" + background.style + "_light");
		for(int i = 0; i < character.getWidth(); i++){
			for(int j = 0; j < character.getHeight(); j++){
				int charRGB = img2.getRGB(i, j);
				int maskRGB = lm.getRGB(i, j);
				img2.setRGB(i, j, (img2.getRGB(i, j) & 0xFF000000) + DrawHelper.addColors(charRGB, maskRGB));
			}
		}
		sm = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "style/" + background.style + "_shade");
		for(int i = 0; i < character.getWidth(); i++){
			for(int j = 0; j < character.getHeight(); j++){
				int charRGB = img2.getRGB(i, j);
				int maskRGB = sm.getRGB(i, j);
				img2.setRGB(i, j, (img2.getRGB(i, j) & 0xFF000000) + DrawHelper.multiplyColors(charRGB, maskRGB));
			}
		}
		charg.drawImage(img2, 0, 0, Shipyard.instance());
		
		// The _over image is drawn last and untinted, above everything else.
		charg.drawImage(Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "style/" + background.style + "_over"), 0, 0, Shipyard.instance());
		
		return character;
	}
	
	public DataTree getData(){
		DataTree data = new DataTree();
		data.setString("name", name);
		data.setInt("top_rgb", topRGB);
		data.setInt("legs_rgb", legsRGB);
		data.setInt("skin_rgb", skinRGB);
		data.setInt("hair_rgb", hairRGB);
		data.setInt("eyes_rgb", eyesRGB);
		data.setInt("detail_rgb", detailRGB);
		data.setInt("gender", gender);
		data.setInt("hairstyle", hairstyle);
		// A background that is not in backgroundsList is saved as -1, and readData would then
		// throw on get(-1).
		data.setInt("background", CharacterBackground.backgroundsList.indexOf(background));
		DataTree skillTree = new DataTree();
		int i = 0;
		for(CharacterSkill skill : skills){
			// Keys run skill0, skill1, and so on by list position, with no gap for readData to stop
			// at. A skill listed twice is written at each of its positions.
			skillTree.setInt("skill" + i++, skill.id);
		}
		data.setGroup("skills", skillTree);
		return data;
	}
	
	/**
	 * Fills this object and returns it for chaining. Skills are appended to the existing list, so
	 * reading twice duplicates them.
	 */
	public IngameCharacter readData(DataTree data){
		name = data.getString("name");
		topRGB = data.getInt("top_rgb");
		legsRGB = data.getInt("legs_rgb");
		skinRGB = data.getInt("skin_rgb");
		hairRGB = data.getInt("hair_rgb");
		eyesRGB = data.getInt("eyes_rgb");
		detailRGB = data.getInt("detail_rgb");
		gender = data.getInt("gender");
		hairstyle = data.getInt("hairstyle");
		background = CharacterBackground.backgroundsList.get(data.getInt("background"));
		if(data.hasDatum("skills")){
			DataTree skillTree = data.getGroup("skills");
			int i = 0;
			// Stops at the first missing key, matching the gap-free numbering written by getData.
			while(skillTree.hasDatum("skill" + i)){
				skills.add(CharacterSkill.getSkill(skillTree.getInt("skill" + i)));
				i++;
			}
		}
		return this;
	}
	
	/**
	 * PlayerCharacter replaces this fixed title.
	 */
	public String getTitle(){
		return "Person";
	}
	
	public String getName(){
		return name;
	}
	
}
