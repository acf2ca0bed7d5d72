/*
 * Wraps a legacy-formatted text with an optional hover event and an optional click event, and
 * turns them into a BungeeCord chat component. The setters return the same instance so calls can
 * be chained, and toComponent builds a new TextComponent on every call.
 */
package com.prisarel.login;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

public class ClickableText {
   String text;
   HoverEvent hover;
   ClickEvent click;

   public ClickableText(String text) {
      this.text = text;
   }

   public ClickableText setText(String text) {
      this.text = text;
      return this;
   }

   public TextComponent toComponent() {
      // fromLegacyText parses color codes into components, which become children of a new wrapper;
      // setting the events on the wrapper makes them cover the whole text.
      TextComponent component = new TextComponent(TextComponent.fromLegacyText(this.text));
      // An event that was never set stays absent from the component.
      if (this.hover != null) {
         component.setHoverEvent(this.hover);
      }

      if (this.click != null) {
         component.setClickEvent(this.click);
      }

      return component;
   }

   public ClickableText setClickEvent(ClickEvent.Action action, String value) {
      // Replaces any click event set earlier, including one copied from a component.
      this.click = new ClickEvent(action, value);
      return this;
   }

   public String getText() {
      return this.text;
   }

   public ClickEvent getClickEvent() {
      return this.click;
   }

   public HoverEvent getHoverEvent() {
      return this.hover;
   }

   public ClickableText setHoverEvent(HoverEvent.Action action, BaseComponent[] components) {
      this.hover = new HoverEvent(action, components);
      return this;
   }

   /**
    * toPlainText drops formatting, so this round trip keeps both events but loses colors and
    * styles.
    */
   public ClickableText(TextComponent component) {
      this.text = component.toPlainText();
      this.hover = component.getHoverEvent();
      this.click = component.getClickEvent();
   }

   public ClickableText(String text, HoverEvent hover, ClickEvent click) {
      this.text = text;
      this.hover = hover;
      this.click = click;
   }
}
