package com.cymelia.xeroxmobilelink.eip.deviceinfo;

/**
 * Assists/gives info about Device Models based from the EIP
 */
public class DeviceModel {

	/**
	 * Supported Models for Tesla and TeslaPlus
	 */
	private final String[] TESLA_MODELS = { "9301", "9302", "9303" };
	/**
	 * Supported Models for Luminance
	 */
	private final String[] LUMINANCE_MODELS = { "5845", "5855", "5865", "5875",
			"5890" };
	/**
	 * Supported Models for Javelin
	 */
	private final String[] JAVELIN_MODELS = { "7220", "7225" };
	/**
	 * Supported Models for Mamba
	 */
	private final String[] MAMBA_MODELS = { "8700S", "8700X", "8700XF" };
	/**
	 * Supported Models for Mamba+
	 */
	private final String[] MAMBA_PLUS_MODELS = { "8900S", "8900X" };
	/**
	 * Supported Models for Brilliance
	 */
	private final String[] BRILLIANCE_MODELS = { "5945", "5955" };

	/**
	 * Supported Models for Burgundy
	 */
	private final String[] BURGUNDY_MODELS = { "3655S", "3655X" };

	/**
	 * Supported Models for Spyglass
	 */
	private final String[] SPYGLASS_MODELS = { "7830", "7835", "7845", "7855" };

	/**
	 * Supported Models for Spyglass70
	 */
	private final String[] SPYGLASS70_MODELS = { "7970" };

	/**
	 * Supported Models for Barolo
	 */
	private final String[] BAROLO_MODELS = { "6655" };

	/**
	 * Supported Models for Citara
	 */
	private final String[] CITARA_MODELS = { "4265" };

	/**
	 * Supported Models for Surge
	 */
	private final String[] SURGE_MODELS = { "6515" };

	/**
	 * Supported Models for Tuscany
	 */
	private final String[] TUSCANY_MODELS = { "3335", "3345" };

	/**
	 * Supported Models for Tombolo
	 */
	private final String[] TOMBOLO_MODELS = { "B7025", "B7030", "B7035" };

	/**
	 * Supported Models for Bombora
	 */
	private final String[] BOMBORA_MODELS = { "C405" };

	/**
	 * Supported Models for Kaimana
	 */
	private final String[] KAIMANA_MODELS = { "B405" };

	/**
	 * Supported Models for Samudra
	 */
	private final String[] SAMUDRA_MODELS = { "C505", "C605" };

	/**
	 * Supported Models for Snowdon
	 */
	private final String[] SNOWDON_MODELS = { "B8045", "B8055", "B8065",
			"B8075", "B8090" };

	/**
	 * Supported Models for Saddleback
	 */
	private final String[] SADDLEBACK_MODELS = { "C8030", "C8035", "C8045",
			"C8055", "C8070" };

	/**
	 * Supported Models for Marish
	 */
	private final String[] MARISH_MODELS = { "C7030", "C7020", "C7025" };

	/**
	 * Supported Models for Surfline
	 */
	private final String[] SURFLINE_MODELS = { "B605", "B615" };

	/**
	 * Supported Models for Kushaqua
	 */
	private final String[] KUSHAQUA_MODELS = { "EC7836", "EC7856" };

	/**
	 * Matches by substring, not equality, so a full model string like "WorkCentre 7855" hits the
	 * "7855" entry. A null model throws. An empty model or an empty list gives false.
	 */
	private boolean isAvailable(String model, String[] modelList) {
		for (String modelString : modelList) {
			if (model.indexOf(modelString) >= 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Kushaqua
	 */
	public boolean isKushaqua(String model) {
		return isAvailable(model, KUSHAQUA_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Surfline
	 */
	public boolean isSurfline(String model) {
		return isAvailable(model, SURFLINE_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device Model
	 * @return true if Device is Marish
	 */
	public boolean isMarish(String model) {
		return isAvailable(model, MARISH_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Tesla
	 */
	public boolean isTesla(String model) {
		return isAvailable(model, TESLA_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Luminance
	 */
	public boolean isLuminance(String model) {
		return isAvailable(model, LUMINANCE_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Javelin
	 */
	public boolean isJavelin(String model) {
		return isAvailable(model, JAVELIN_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Mamba
	 */
	public boolean isMamba(String model) {
		return isAvailable(model, MAMBA_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Mamba Plus
	 */
	public boolean isMambaPlus(String model) {
		return isAvailable(model, MAMBA_PLUS_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Brilliance
	 */
	public boolean isBrilliance(String model) {
		return isAvailable(model, BRILLIANCE_MODELS);
	}

	/**
	 * True when the model contains either Burgundy number, e.g. "3655X".
	 */
	public boolean isBurgundy(String model) {
		return isAvailable(model, BURGUNDY_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Spyglass
	 */
	public boolean isSpyglass(String model) {
		return isAvailable(model, SPYGLASS_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Spyglass70
	 */
	public boolean isSpyglass70(String model) {
		return isAvailable(model, SPYGLASS70_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Barolo
	 */
	public boolean isBarolo(String model) {
		return isAvailable(model, BAROLO_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Citara
	 */
	public boolean isCitara(String model) {
		return isAvailable(model, CITARA_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Surge
	 */
	public boolean isSurge(String model) {
		return isAvailable(model, SURGE_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Tuscany
	 */
	public boolean isTuscany(String model) {
		return isAvailable(model, TUSCANY_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Tombolo
	 */
	public boolean isTombolo(String model) {
		return isAvailable(model, TOMBOLO_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Bombora
	 */
	public boolean isBombora(String model) {
		return isAvailable(model, BOMBORA_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Kaimana
	 */
	public boolean isKaimana(String model) {
		return isAvailable(model, KAIMANA_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Samudra
	 */
	public boolean isSamudra(String model) {
		return isAvailable(model, SAMUDRA_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Snowdon
	 */
	public boolean isSnowdon(String model) {
		return isAvailable(model, SNOWDON_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is Saddleback
	 */
	public boolean isSaddleback(String model) {
		return isAvailable(model, SADDLEBACK_MODELS);
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return true if Device is an NW device
	 */
	public boolean isNWDevice(String model) {
		// Eight programs count as NW. Snowdon, Saddleback, Kushaqua and the older programs do not.
		// Order here is irrelevant because any match returns true.
		if (isSurge(model)) { // Surge
			return true;
		} else if (isTombolo(model)) { // Tombolo
			return true;
		} else if (isKaimana(model)) { // Kaimana
			return true;
		} else if (isBombora(model)) { // Bombora
			return true;
		} else if (isSamudra(model)) { // Samudra
			return true;
		} else if (isMarish(model)) { // Marish
			return true;
		} else if (isSurfline(model)) { // Surfline
			return true;
		} else if (isTuscany(model)) { // Tuscany
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 
	 * @param model
	 *            Device model
	 * @return an Enum based on Device program, or null if the model is unknown
	 */
	public DeviceProgram findDeviceProgram(String model) {
		// Stays null when no list matches, so callers must handle an unknown model.
		DeviceProgram program = null;
		// First match wins. Because matching is by substring, a model string containing entries
		// from two lists gets the program checked earlier. Keep this order in mind when adding
		// entries or lists.
		if (isTesla(model)) {
			// Tesla and TeslaPlus share one list, so both map to TESLA_PLUS.
			program = DeviceProgram.TESLA_PLUS;
		} else if (isLuminance(model)) {
			program = DeviceProgram.LUMINANCE;
		} else if (isJavelin(model)) {
			program = DeviceProgram.JAVELIN;
		} else if (isMamba(model)) {
			program = DeviceProgram.MAMBA;
		} else if (isMambaPlus(model)) {
			program = DeviceProgram.MAMBA_PLUS;
		} else if (isBrilliance(model)) {
			program = DeviceProgram.BRILINACE;
		} else if (isBurgundy(model)) {
			program = DeviceProgram.BURGUNDY;
		} else if (isSpyglass(model)) {
			program = DeviceProgram.SPYGLASS;
		} else if (isSpyglass70(model)) {
			program = DeviceProgram.SPYGLASS70;
		} else if (isBarolo(model)) {
			program = DeviceProgram.BAROLO;
		} else if (isCitara(model)) {
			program = DeviceProgram.CITARA;
		} else if (isSurge(model)) {
			program = DeviceProgram.SURGE;
		} else if (isTuscany(model)) {
			program = DeviceProgram.TUSCANY;
		} else if (isTombolo(model)) {
			program = DeviceProgram.TOMBOLO;
		} else if (isBombora(model)) {
			program = DeviceProgram.BOMBORA;
		} else if (isKaimana(model)) {
			program = DeviceProgram.KAIMANA;
		} else if (isSamudra(model)) {
			program = DeviceProgram.SAMUDRA;
		} else if (isSnowdon(model)) {
			program = DeviceProgram.SNOWDON;
		} else if (isSaddleback(model)) {
			program = DeviceProgram.SADDLEBACK;
		} else if (isMarish(model)) {
			program = DeviceProgram.MARISH;
		} else if (isSurfline(model)) {
			program = DeviceProgram.SURFLINE;
		} else if (isKushaqua(model)) {
			program = DeviceProgram.KUSHAQUA;
		}

		return program;
	}

	/**
	 * Program Enum
	 */
	public enum DeviceProgram {
		/**
		 * Each constant has its own list, isX method and branch in findDeviceProgram. A new
		 * program needs all three, plus an isNWDevice branch if it applies.
		 */
		TESLA_PLUS, LUMINANCE, JAVELIN, MAMBA, MAMBA_PLUS, BRILINACE, BURGUNDY, SPYGLASS, SPYGLASS70, BAROLO, CITARA, SURGE, TUSCANY, TOMBOLO, BOMBORA, KAIMANA, SAMUDRA, SNOWDON, SADDLEBACK, MARISH, SURFLINE, KUSHAQUA;
	}

}
