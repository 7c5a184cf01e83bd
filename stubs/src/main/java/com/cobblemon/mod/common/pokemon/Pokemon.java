// Stand-in for Cobblemon's Pokemon: its UUID, species, shininess, aspects and legendary labels.
package com.cobblemon.mod.common.pokemon;

import java.util.Set;
import java.util.UUID;

public class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    private final boolean shiny;
    private final Set<String> aspects;
    private final Set<String> labels;

    public Pokemon(Species species, boolean shiny, Set<String> aspects, Set<String> labels) {
        this.species = species;
        this.shiny = shiny;
        this.aspects = aspects;
        this.labels = labels;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    public boolean getShiny() {
        return shiny;
    }

    public Set<String> getAspects() {
        return aspects;
    }

    /**
     * Labels come from the constructor in this stub, whereas Cobblemon reads them from the
     * Pokémon's form.
     */
    public boolean isLegendary() {
        return labels.contains("legendary");
    }

    public boolean isMythical() {
        return labels.contains("mythical");
    }

    public boolean isUltraBeast() {
        return labels.contains("ultra_beast");
    }

    @Override
    public String toString() {
        return species.getResourceIdentifier() + (shiny ? " (shiny)" : "");
    }
}
