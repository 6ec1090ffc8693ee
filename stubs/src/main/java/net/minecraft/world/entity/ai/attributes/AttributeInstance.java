// Stand-in for the game's attribute value on one entity (base value only; no modifiers).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Runnable onChange;
    private double base;

    public AttributeInstance(Holder<Attribute> attribute, double base, Runnable onChange) {
        this.attribute = attribute;
        this.base = base;
        this.onChange = onChange;
    }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return base; }
    public double getValue() { return base; }

    public void setBaseValue(double v) {
        base = v;
        onChange.run();
    }
}
