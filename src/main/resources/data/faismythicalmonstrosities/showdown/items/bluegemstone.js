{
  name: "Blue Gemstone",
  num: -2002,
  gen: 9,
  onBasePowerPriority: 15,
  onBasePower(basePower, user, target, move) {
    if (move.type === "Water") return this.chainModify([4915, 4096]);
  },
}
