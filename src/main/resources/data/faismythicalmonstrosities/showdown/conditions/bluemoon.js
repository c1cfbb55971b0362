{
  name: "BlueMoon",
  effectType: "Weather",
  duration: 5,
  onWeatherModifyDamage(damage, attacker, defender, move) {
    if (move.type === "Water") return this.chainModify(1.5);
  },
  onFieldStart() {
    this.add("-weather", "BlueMoon");
  },
  onFieldResidualOrder: 1,
  onFieldResidual() {
    this.add("-weather", "BlueMoon", "[upkeep]");
    this.eachEvent("Weather");
  },
  onFieldEnd() {
    this.add("-weather", "none");
  },
}
