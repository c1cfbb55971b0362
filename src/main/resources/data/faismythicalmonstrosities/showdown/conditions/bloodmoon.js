{
  name: "BloodMoon",
  effectType: "Weather",
  duration: 5,
  onWeatherModifyDamage(damage, attacker, defender, move) {
    if (move.type === "Dark") return this.chainModify(1.5);
  },
  onFieldStart() {
    this.add("-weather", "BloodMoon");
  },
  onFieldResidualOrder: 1,
  onFieldResidual() {
    this.add("-weather", "BloodMoon", "[upkeep]");
    this.eachEvent("Weather");
  },
  onFieldEnd() {
    this.add("-weather", "none");
  },
}
