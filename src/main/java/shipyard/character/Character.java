/*
 * Builds a player character's sprite and saves and loads its fields. The public fields hold name,
 * money, scrap, skills, colours, gender, hairstyle and background. getImage loads gender-specific
 * layer images through Shipyard.getOrLoadImage, tints each one, lights and shades it with mask
 * images through DrawHelper, and stacks the layers onto one 32 by 64 ARGB sprite. getData writes
 * fields to a DataTree under fixed keys, and readData reads the same keys back. gender, hairstyle
 * and background must be set before getImage, because they choose the image paths.
 */
package shipyard.character;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import shipyard.Shipyard;
import shipyard.datatree.DataTree;
import shipyard.ui.DrawHelper;

public class Character {

	// The character's name
	public String			name;
	
	// Representative RGB colour values for upper torso, lower torso, skin, hair, eyes, details
	public int				topRGB, legsRGB, skinRGB, hairRGB, eyesRGB, detailRGB;
	
	// Gender
	public int				gender;
	
	// Hairstyles
	public int				hairstyle;
	
	// Starting background
	public CharacterBackground background;
	
	public int money = 0;
	public int scrap = 0; // starting scrap is at 0.
	
	public List<CharacterSkill> skills = new ArrayList<CharacterSkill>();
	
	// To link to directories etc.
	// Gender
	public final static String[] genderDirs = new String[]{"male/", "fem/"};
	
	// Hairstyles
	public final static String[] hairstyles = new String[]{
		"hair_0", "hair_1", "hair_2", "hair_3" };
	
	/**
	 * How to generate a buffered image representing the character
	 */
	public Image getImage()
	{
		// Every mask loop below walks these 32 by 64 bounds, so each layer, light and shade image
		// must be at least this size or getRGB goes out of range.
		BufferedImage character = new BufferedImage(32, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics charg = character.getGraphics();
		
		BufferedImage img, img2, lm, sm;
		
		// Body parts
		img = (BufferedImage) (Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "torso"));
		// The image is redrawn into a new ARGB buffer, so setRGB changes this copy and leaves the
		// loaded image as it was.
		img2 = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		img2.createGraphics().drawImage(img, 0, 0, null);
		for (int i = 0; i < img2.getWidth(); ++i) {
			for (int j = 0; j < img2.getHeight(); ++j) {
				// Tinting is a bitwise AND over all 32 bits, alpha included. With topRGB
				// 0xFF3366CC, a white pixel 0xFFFFFFFF becomes 0xFF3366CC and a grey pixel
				// 0xFF808080 becomes 0xFF000080. A colour whose top byte is 0 makes the whole
				// layer transparent.
				img2.setRGB(i, j, topRGB & img2.getRGB(i, j));
			}
		}
		// Body layers go down in the order torso, legs, skin, eyes, so each later layer covers the
		// earlier ones where it is opaque.
		charg.drawImage(img2, 0, 0, Shipyard.instance());
		
		img = (BufferedImage) (Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "legs"));
		img2 = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		img2.createGraphics().drawImage(img, 0, 0, null);
		for (int i = 0; i < img2.getWidth(); ++i) {
			for (int j = 0; j < img2.getHeight(); ++j) {
				img2.setRGB(i, j, legsRGB & img2.getRGB(i, j));
			}
		}
		charg.drawImage(img2, 0, 0, Shipyard.instance());
		
		img = (BufferedImage) (Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "skin"));
		img2 = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		img2.createGraphics().drawImage(img, 0, 0, null);
		for (int i = 0; i < img2.getWidth(); ++i) {
			for (int j = 0; j < img2.getHeight(); ++j) {
				img2.setRGB(i, j, skinRGB & img2.getRGB(i, j));
			}
		}
		charg.drawImage(img2, 0, 0, Shipyard.instance());
		
		img = (BufferedImage) (Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "eyes"));
		img2 = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		img2.createGraphics().drawImage(img, 0, 0, null);
		// Only four eye pixels are recoloured, at x 16 and 19 and y 7 and 8. Adding 0xFF000000
		// makes them opaque.
		img2.setRGB(16, 7, 0xFF000000 + DrawHelper.multiplyColors(eyesRGB, img2.getRGB(16, 7)));
		img2.setRGB(16, 8, 0xFF000000 + DrawHelper.multiplyColors(eyesRGB, img2.getRGB(16, 8)));
		img2.setRGB(19, 7, 0xFF000000 + DrawHelper.multiplyColors(eyesRGB, img2.getRGB(19, 7)));
		img2.setRGB(19, 8, 0xFF000000 + DrawHelper.multiplyColors(eyesRGB, img2.getRGB(19, 8)));
		charg.drawImage(img2, 0, 0, Shipyard.instance());
		
		// Apply light and shade masks to the body
		BufferedImage lightMask = (BufferedImage) (Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "light"));
		// The light and shade passes run after all body layers are drawn, so they act on the
		// combined body. Hair and style are shaded on their own buffers below, so these masks
		// never reach them.
		for (int i = 0; i < character.getWidth(); ++i) {
			for (int j = 0; j < character.getHeight(); ++j) {
				int charRGB = character.getRGB(i, j);
				int maskRGB = lightMask.getRGB(i, j);
				// Each pass keeps the pixel's alpha byte and takes the colour bits from the
				// helper, so transparent areas stay transparent.
				character.setRGB(i, j,
						(character.getRGB(i, j) & ~0x00FFFFFF) + DrawHelper.addColors(charRGB, maskRGB));
			}
		}
		
		BufferedImage shadowMask = (BufferedImage) (Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "shade"));
		for (int i = 0; i < character.getWidth(); ++i) {
			for (int j = 0; j < character.getHeight(); ++j) {
				int charRGB = character.getRGB(i, j);
				int maskRGB = shadowMask.getRGB(i, j);
				character.setRGB(i, j,
						(character.getRGB(i, j) & ~0x00FFFFFF) + DrawHelper.multiplyColors(charRGB, maskRGB));
			}
		}
		
		// Apply 'hair'
		img = (BufferedImage) (Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "hair/" + hairstyles[hairstyle]));
		// Hair goes through the same copy, tint, light and shade steps as the body, but on its own
		// buffer. hairstyle must be 0 to 3 to index hairstyles.
		img2 = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		img2.createGraphics().drawImage(img, 0, 0, null);
		for (int i = 0; i < img2.getWidth(); ++i) {
			for (int j = 0; j < img2.getHeight(); ++j) {
				img2.setRGB(i, j, hairRGB & img2.getRGB(i, j));
			}
		}
		// apply light
		lm = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "hair/" + hairstyles[hairstyle] + "_light");
		// The bounds come from character while the loop reads img2 and lm, so the hair image and
		// its masks must span at least 32 by 64.
		for (int i = 0; i < character.getWidth(); ++i) {
			for (int j = 0; j < character.getHeight(); ++j) {
				int charRGB = img2.getRGB(i, j);
				int maskRGB = lm.getRGB(i, j);
				img2.setRGB(i, j,
						(img2.getRGB(i, j) & ~0x00FFFFFF) + DrawHelper.addColors(charRGB, maskRGB));
			}
		}
		// apply shadow
		sm = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "hair/" + hairstyles[hairstyle] + "_shade");
		for (int i = 0; i < character.getWidth(); ++i) {
			for (int j = 0; j < character.getHeight(); ++j) {
				int charRGB = img2.getRGB(i, j);
				int maskRGB = sm.getRGB(i, j);
				img2.setRGB(i, j,
						(img2.getRGB(i, j) & ~0x00FFFFFF) + DrawHelper.multiplyColors(charRGB, maskRGB));
			}
		}
		
		charg.drawImage(img2, 0, 0, Shipyard.instance());
		
		// Apply the style image
		img = (BufferedImage) (Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "style/" + background.style + "_mask"));
		// The style layer repeats the hair steps with detailRGB and the images named by
		// background.style, so background must not be null here.
		img2 = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		img2.createGraphics().drawImage(img, 0, 0, null);
		for (int i = 0; i < img2.getWidth(); ++i) {
			for (int j = 0; j < img2.getHeight(); ++j) {
				img2.setRGB(i, j, detailRGB & img2.getRGB(i, j));
			}
		}
		// Light
		lm = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "style/" + background.style + "_light");
		for (int i = 0; i < character.getWidth(); ++i) {
			for (int j = 0; j < character.getHeight(); ++j) {
				int charRGB = img2.getRGB(i, j);
				int maskRGB = lm.getRGB(i, j);
				img2.setRGB(i, j,
						(img2.getRGB(i, j) & ~0x00FFFFFF) + DrawHelper.addColors(charRGB, maskRGB));
			}
		}
		// Shadow
		sm = (BufferedImage) Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "style/" + background.style + "_shade");
		for (int i = 0; i < character.getWidth(); ++i) {
			for (int j = 0; j < character.getHeight(); ++j) {
				int charRGB = img2.getRGB(i, j);
				int maskRGB = sm.getRGB(i, j);
				img2.setRGB(i, j,
						(img2.getRGB(i, j) & ~0x00FFFFFF) + DrawHelper.multiplyColors(charRGB, maskRGB));
			}
		}
		charg.drawImage(img2, 0, 0, Shipyard.instance());
		// Details and stuff over existing stuff
		charg.drawImage(Shipyard.getOrLoadImage("char/" + genderDirs[gender] + "style/" + background.style + "_over"), 0, 0, Shipyard.instance());
		
		return character;
	}
	
	/**
	 * How to get a DataTree node with character data.
	 */
	public DataTree getData()
	{
		// The keys written here must match the keys readData looks up. Colours are stored as
		// packed int values.
		DataTree data = new DataTree();
		data.setString("name", name);
		data.setInt("money", money);
		data.setInt("scrap", scrap);
		data.setInt("top_rgb", topRGB);
		data.setInt("legs_rgb", legsRGB);
		data.setInt("skin_rgb", skinRGB);
		data.setInt("hair_rgb", hairRGB);
		data.setInt("eyes_rgb", eyesRGB);
		data.setInt("detail_rgb", detailRGB);
		data.setInt("gender", gender);
		data.setInt("hairstyle", hairstyle);
		// The background is saved as its index in backgroundsList, so reordering that list changes
		// which background a save loads. A background that is not in the list is stored as -1, and
		// readData then fails on get(-1).
		data.setInt("background", CharacterBackground.backgroundsList.indexOf(background));
		return data;
	}
	
	/**
	 * How to use a DataTree node to load up a character's data.
	 */
	public Character readData(DataTree data)
	{
		name = data.getString("name");
		money = data.getInt("money");
		scrap = data.getInt("scrap");
		// load general character info
		topRGB = data.getInt("top_rgb");
		legsRGB = data.getInt("legs_rgb");
		skinRGB = data.getInt("skin_rgb");
		hairRGB = data.getInt("hair_rgb");
		eyesRGB = data.getInt("eyes_rgb");
		detailRGB = data.getInt("detail_rgb");
		
		// Values are stored as read, with no range check, so an out-of-range gender or hairstyle
		// fails only later, in getImage.
		gender = data.getInt("gender");
		hairstyle = data.getInt("hairstyle");
		// get character starting background
		background = CharacterBackground.backgroundsList.get(data.getInt("background"));
		// Returning this allows new Character().readData(tree) in one expression.
		return this;
	}
	
}
