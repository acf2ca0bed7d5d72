/*
 * Holds legacy-formatted text with optional hover and click events, and builds a BungeeCord
 * TextComponent from them on request. The setters change fields in place and return this for
 * chaining.
 */
package com.prisarel.login;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

public class TextComponentBase {

  String text;

  HoverEvent hoverEvent;
  ClickEvent clickEvent;

  public TextComponentBase(String text) {
    this.text = text;
  }

  public TextComponentBase(String text, HoverEvent hoverEvent, ClickEvent clickEvent) {
    this.text = text;
    this.hoverEvent = hoverEvent;
    this.clickEvent = clickEvent;
  }

  /**
   * toPlainText drops color and formatting codes, so converting back through toTextComponent keeps
   * the events but loses the original styling.
   */
  public TextComponentBase(TextComponent textComponent) {
    this.text = textComponent.toPlainText();
    this.hoverEvent = textComponent.getHoverEvent();
    this.clickEvent = textComponent.getClickEvent();
  }

  public TextComponentBase setText(String text) {
    this.text = text;
    return this;
  }

  public TextComponentBase setClick(ClickEvent.Action action, String text) {
    this.clickEvent = new ClickEvent(action, text);
    return this;
  }

  public TextComponentBase setHover(HoverEvent.Action action, BaseComponent[] baseComponents) {
    this.hoverEvent = new HoverEvent(action, baseComponents);
    return this;
  }

  public ClickEvent getClickEvent() {
    return clickEvent;
  }

  public HoverEvent getHoverEvent() {
    return hoverEvent;
  }

  public String getText() {
    return text;
  }

  public TextComponent toTextComponent() {
    // fromLegacyText splits legacy color codes into child components, which the new TextComponent
    // wraps as its extras.
    TextComponent textComponent = new TextComponent(TextComponent.fromLegacyText(text));
    // A null event is left unset instead of being applied.
    if (hoverEvent != null) {
      textComponent.setHoverEvent(hoverEvent);
    }
    if (clickEvent != null) {
      textComponent.setClickEvent(clickEvent);
    }
    return textComponent;
  }
}
