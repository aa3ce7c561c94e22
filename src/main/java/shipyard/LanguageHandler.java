package shipyard;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LanguageHandler {
	private List<String> keys = new ArrayList<String>();
	private Map<String, String> language = new HashMap<String, String>();
	
	public LanguageHandler(File langFile) {		
		if(!langFile.isFile()) throw new IllegalArgumentException("Language file must be a file!");
		try {
			readLanguage(langFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void readLanguage(File langFile) throws IOException {
		// The file is read as UTF-16. Lines starting with "##" are skipped, and every other line
		// is key=value.
		// The reader is closed however the reading ends.
		try(BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(langFile), "UTF-16"))) {
			for(String s = br.readLine(); s != null; s = br.readLine()) {
				if(s.startsWith("##")) continue;
				
				// Only the text between the first and second "=" becomes the value, which may be
				// empty. A line without "=", such as a blank one, is skipped.
				String strs[] = s.split("=", -1);
				if(strs.length < 2) continue;
				language.put(strs[0], strs[1]);
				keys.add(strs[0]);
			}
		}
		
		// {@key} references are resolved at load time, with keys made of lowercase letters, digits
		// and dots. For example, "a=Hi {@b}" with "b=Bob" becomes "Hi Bob".
		String regex = "\\{@[a-z0-9\\.]+}";
		Pattern pattern = Pattern.compile(regex);
		
		// Resolve {@key} references repeatedly until nothing changes
		while(true) {
		
			boolean madeChanges = false;
			// Each pass substitutes values from a snapshot taken at the start of the pass. Passes
			// repeat until none finds a tag, so nested references resolve over several passes. A
			// missing key is substituted as "null".
			Map<String, String> languageSnapshot = new HashMap<String, String>();
			languageSnapshot.putAll(language);
			
			for(String key : keys) {
				String val = language.get(key);
				
				Matcher matcher = pattern.matcher(val);
				while(matcher.find()) {
					madeChanges = true;
					
					String tag = matcher.group();
					String referencedKey = matcher.group().substring(2, matcher.group().length()-1);
					// A split limit of 2 replaces only the first occurrence, and reset rescans the
					// new value.
					String[] splitVal = val.split("\\" + tag, 2);
					val = splitVal[0] + languageSnapshot.get(referencedKey) + splitVal[1];
					language.put(key, val);
					matcher.reset(val);
				}
			}
			
			if(!madeChanges) break;
		}
	}
	
	/**
	 * {#key} tags are filled at call time from getDynamicTranslation. An unknown key is returned
	 * unchanged.
	 */
	public String translate(String s) {
		if(this.hasTranslation(s)) {
			s = language.get(s);
			
			String regex = "\\{#[a-z0-9\\.]+}";
			Pattern pattern = Pattern.compile(regex);
			
			Matcher matcher = pattern.matcher(s);
			while(matcher.find()) {
				String tag = matcher.group();
				String key = matcher.group().substring(2, matcher.group().length()-1);
				String[] split = s.split("\\" + tag, 2);
				s = split[0] + this.getDynamicTranslation(key) + split[1];
				matcher.reset(s);
			}
			
			return s;
		} else {
			return s;
		}
	}
	
	public boolean hasTranslation(String s) {
		return language.containsKey(s);
	}
	
	public void addTranslation(String key, String value) {
		System.out.println("Added translation: " + key + " to " + value);
		keys.add(key);
		language.put(key, value);
	}
	
	/** Returns the dynamic translation attached to the given string */
	public String getDynamicTranslation(String s) {
		// Any other key resolves to an empty string.
		switch(s) {
		case "player.name": return Shipyard.getPlayer().getCharacter().name;
		case "player.money": return Integer.toString(Shipyard.getPlayer().money);
		case "player.ship": return Shipyard.getPlayer().playerShip.ship.name;
		}
		return "";
	}
}
