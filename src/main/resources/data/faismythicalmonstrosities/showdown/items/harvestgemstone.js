{
  name: "Harvest Gemstone",
  num: -2003,
  gen: 9,
  onBasePowerPriority: 15,
  onBasePower(basePower, user, target, move) {
    if (move.type === "Grass") return this.chainModify([4915, 4096]);
  },
}
